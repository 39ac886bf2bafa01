/*
 * getParams builds the form body only when Volley asks for it. It reads MainActivity.userId and
 * the fragment's productId, otherUserId and ownerUserId at that moment, not at construction. The
 * kind field is only stored here; MessageRequest reads it and reuses these three parameters.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvalix.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POST to mark_read.php. kind 0 (the only kind built) marks the messages of the product
 * chat shown by the fragment as read for the current user: user_id, product_id and other_user_id
 * (the chat partner, or the product owner while no partner is known).
 */
public class MarkReadRequest extends StringRequest {
    public final ProductDetailsFragment fragment;
    /**
     * Not read in this class; MessageRequest uses it to pick its scope.
     */
    public final int kind;

    public MarkReadRequest(ProductDetailsFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, int kind) {
        super(Method.POST, url, listener, errorListener);
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    protected Map<String, String> getParams() {
        ProductDetailsFragment fragment = this.fragment;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MainActivity.userId));
        params.put("product_id", String.valueOf(fragment.productId));
        // -1 means no chat partner is known yet. For example, otherUserId -1 with ownerUserId 42
        // sends 42, while otherUserId 7 sends 7.
        params.put("other_user_id", String.valueOf(fragment.otherUserId == -1 ? fragment.ownerUserId : fragment.otherUserId));
        return params;
    }
}
