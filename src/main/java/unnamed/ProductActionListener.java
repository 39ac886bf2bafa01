/*
 * Callback through which a card hands over the product to delete, so the listener can ask the user
 * first.
 */
package unnamed;

/**
 * Receives the product the owner asked to delete, so the deletion can be confirmed first.
 */
public interface ProductActionListener {
    void confirmDeleteProduct(Product product);
}
