/*
 * Mutable record pairing a RecyclerView ViewHolder with four integer edge coordinates.
 */
package unnamed;

public final class ViewBounds {
    public androidx.recyclerview.widget.RecyclerView.ViewHolder holder;
    public int left;
    public int top;
    public int right;
    public int bottom;
}
