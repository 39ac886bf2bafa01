package unnamed;

import java.io.Serializable;

/**
 * Mutable crop values. A new instance has zero bounds and scale and is not flipped.
 */
public final class CropState implements Serializable {
    public int bottom;
    public boolean flipped;
    public int left;
    public float scale;
    public int right;
    public int top;

    public CropState() {}
}
