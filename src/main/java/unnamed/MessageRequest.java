/*
 * Reuses MarkReadRequest's parameter building and adds one field. It posts the same three chat
 * keys plus a scope chosen from kind.
 */
package unnamed;

import com.android.volley.Response;

import java.util.Map;

/**
 * Form POST to delete_message.php for the product chat the fragment shows: user_id, product_id,
 * other_user_id (the chat partner, or the owner while none is known) and scope. kind 1 clears
 * the user's own messages (scope "clear"); kind 2 leaves the discussion, hiding all of its
 * messages from the user (scope "leave").
 */
public final class MessageRequest extends MarkReadRequest {

    public MessageRequest(ProductDetailsFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, int kind) {
        super(fragment, url, listener, errorListener, kind);
    }

    /** The chat's user_id, product_id and other_user_id, as for marking it read, plus the scope. */
    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // Only kind 1 gives "clear"; every other value, not just 2, gives "leave".
        params.put("scope", this.kind == 1 ? "clear" : "leave");
        return params;
    }
}
