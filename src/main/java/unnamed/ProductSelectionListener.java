package unnamed;

import com.pelvalix.app.Product;

/**
 * Receives the Product that was selected.
 */
public interface ProductSelectionListener {
    void onProductSelected(Product product);
}
