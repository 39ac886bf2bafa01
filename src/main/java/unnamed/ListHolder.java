/*
 * Holds one raw, mutable ArrayList that is created together with the holder.
 */
package unnamed;

import java.util.ArrayList;

public final class ListHolder {
    public final ArrayList items = new ArrayList();
}
