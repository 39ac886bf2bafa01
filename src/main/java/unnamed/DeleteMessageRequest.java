/*
 * Volley calls getParams when it builds the body, so user_id reflects MainActivity.userId at send
 * time rather than at construction. The message is used only for its id.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvalix.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POST to delete_message.php. kind 0 (the only kind built) deletes one message of the
 * administrator chat, which belongs to no product: user_id, scope "single", product_id 0 and
 * message_id.
 */
public final class DeleteMessageRequest extends StringRequest {
    public final ChatMessage message;
    public final int kind;

    public DeleteMessageRequest(String url, Response.Listener listener, Response.ErrorListener errorListener, ChatMessage message, int kind) {
        super(Method.POST, url, listener, errorListener);
        this.message = message;
        this.kind = kind;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(MainActivity.userId));
        params.put("scope", "single");
        // product_id is fixed at 0 and scope at single, whatever message is passed.
        params.put("product_id", "0");
        params.put("message_id", String.valueOf(this.message.id));
        return params;
    }
}
