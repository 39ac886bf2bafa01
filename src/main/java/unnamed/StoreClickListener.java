/*
 * Single-method callback; the list passes its implementation the whole Store object.
 */
package unnamed;

/**
 * Receives the store whose row was tapped in the store list.
 */
public interface StoreClickListener {
    void onStoreClick(Store store);
}
