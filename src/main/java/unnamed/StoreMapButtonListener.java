/*
 * Kept apart from the row-tap callback, so the map button has its own handler.
 */
package unnamed;

/**
 * Receives the store whose "show on map" button was tapped in the store list.
 */
public interface StoreMapButtonListener {
    void onStoreSelected(Store store);
}
