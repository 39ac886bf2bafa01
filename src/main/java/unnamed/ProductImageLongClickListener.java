/*
 * Turns a long press on an image thumbnail into a POST that makes that image the product's
 * default. It reaches the EditProductFragment through the adapter's ProductEditCallback, and that
 * fragment supplies the product id, the URL and the request queue. Returning false at any guard
 * leaves the long press unconsumed. Returning true means a request was queued.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Long click on a product image item: makes that image the product's default picture. The reply
 * goes to DefaultImageHandler, which moves the highlight; a failed request to ProductEditCallback
 * kind 10.
 */
public final class ProductImageLongClickListener implements View.OnLongClickListener {
    public final ProductImagesAdapter adapter;
    public final ProductViewHolder holder;

    public ProductImageLongClickListener(ProductImagesAdapter adapter, ProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The adapter's callback doubles as the route to the fragment. If no callback is set, long
        // presses are ignored.
        ProductEditCallback onLongClick = this.adapter.onLongClick;
        if (onLongClick == null) {
            return false;
        }
        // The position is read at click time, because the holder may have been rebound to another
        // item since it was wired.
        int position = this.holder.getAdapterPosition();
        // At NO_POSITION the holder is not bound, so the click is dropped.
        if (position == RecyclerView.NO_POSITION || this.adapter.images.get(position) == null) {
            return false;
        }
        ProductImage image = this.adapter.images.get(position);
        EditProductFragment fragment = onLongClick.fragment;
        // A productId of -1 gives no product to attach a default to, so nothing is sent.
        if (fragment.productId == -1) {
            return false;
        }
        // Both ids are captured as final strings so that the anonymous request's getParams, which
        // Volley calls when it builds the body, can read them later.
        final String pictureId = String.valueOf(image.id);
        final String productId = String.valueOf(fragment.productId);
        Log.d("EditProductFragment", "Setting image ID " + pictureId + " as default for product ID: " + productId);
        // POST form: picture_id, product_id.
        StringRequest request = new StringRequest(Request.Method.POST, fragment.setDefaultProductImageUrl,
                new DefaultImageHandler(image.id, fragment), new ProductEditCallback(fragment, 10)) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("picture_id", pictureId);
                map.put("product_id", productId);
                return map;
            }
        };
        // The reply reaches DefaultImageHandler together with this image's id, so the handler
        // knows which image became the default even if the list has changed since the click.
        fragment.requestQueue.add(request);
        return true;
    }
}
