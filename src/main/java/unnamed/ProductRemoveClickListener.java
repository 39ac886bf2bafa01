package unnamed;

import android.util.Log;
import android.view.View;

import unnamed.Product;

/**
 * A custom OnClickListener that removes a Product when clicked.
 * It is tied to a specific Product instance.
 */
public final class ProductRemoveClickListener implements View.OnClickListener {

    public final ProductAdapter adapter;
    public final Product product;
    public final ProductCardViewHolder holder;

    /**
     * Constructs a new ProductRemoveClickListener.
     *
     * @param adapter The ProductAdapter holding the product list.
     * @param product The specific Product object this listener is associated with.
     * @param holder  View Holder for this listener.
     */
    public ProductRemoveClickListener(ProductAdapter adapter, Product product, ProductCardViewHolder holder) {
        this.adapter = adapter;
        this.product = product;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Log.d("ProductAdapter", "imageViewRemoveProduct clicked for " + product.getProductName());
        // The removed product is looked up by the holder's position at click time, not taken from
        // the product field, which here only feeds the log line. Clicks are skipped while the list
        // is null or shorter than that position.
        int position = holder.getCurrentPosition();
        // -1 means the holder has no current position
        if (position != -1 && adapter.productList != null && position < adapter.productList.size()) {
             adapter.removeListener.onRemoveProduct(adapter.productList.get(position));
        }
    }
}
