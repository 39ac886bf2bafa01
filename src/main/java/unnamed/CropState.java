/*
 * Serializable mutable holder for a crop rectangle, a horizontal flip flag and the canvas width.
 */
package unnamed;

import java.io.Serializable;

public final class CropState implements Serializable {
    public int height;
    public boolean horizontallyFlipped;
    public int x;
    public float canvasWidth;
    public int width;
    public int y;

    public CropState() {}
}
