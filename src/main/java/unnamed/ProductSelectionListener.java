/*
 * Callback that receives the chosen Product through onProductSelected.
 */
package unnamed;

import unnamed.Product;

public interface ProductSelectionListener {
    void onProductSelected(Product product);
}
