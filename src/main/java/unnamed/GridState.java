/*
 * Plain holder for segment items, a header segment, an int grid and a count.
 */
package unnamed;

public final class GridState {
    public Segment[] items;
    public Segment header;
    public int[][] grid;
    public int count;
}
