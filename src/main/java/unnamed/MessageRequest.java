package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvalix.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POST to delete_message.php for the product chat the fragment shows: user_id, product_id,
 * other_user_id (the chat partner, or the owner while none is known) and scope. kind 1 clears
 * the user's own messages (scope "clear"); kind 2 leaves the discussion, hiding all of its
 * messages from the user (scope "leave").
 */
public final class MessageRequest extends StringRequest {
    public final ProductDetailsFragment fragment;
    public final int kind;

    public MessageRequest(ProductDetailsFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, int kind) {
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
        params.put("other_user_id", String.valueOf(fragment.otherUserId == -1 ? fragment.ownerUserId : fragment.otherUserId));
        params.put("scope", this.kind == 1 ? "clear" : "leave");
        return params;
    }
}
