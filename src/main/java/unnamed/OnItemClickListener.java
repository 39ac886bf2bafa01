/*
 * Callback that hands a tapped row's item and its list position to the listener.
 */
package unnamed;

/**
 * Receives the item of a list row that was tapped, with its position in the list.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
