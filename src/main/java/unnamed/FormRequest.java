/*
 * Volley POST request whose form fields are built from kind, with target and payload read as
 * different types per kind. Kind 0 sends a message to recipient 0 titled with the messenger
 * string, 1 sends product image data, and 2 sends a picture's id and name. Kind 3 sends old and
 * new passwords, 4 sends a product message, and any other kind sends a single-message delete.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.pelvalix.app.MainActivity;
import com.pelvalix.app.R;

import java.util.HashMap;
import java.util.Map;

public final class FormRequest extends StringRequest {
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Password-change form: kind 3 reads payload as the old password and target as the new one,
     * the reverse of the field names, which matches case 3 below.
     */
    public FormRequest(String url, DelegatingHelper listener, PreferencesHelper errorListener, String oldPassword, String newPassword) {
        super(Method.POST, url, listener, errorListener);
        this.kind = 3;
        this.payload = oldPassword;
        this.target = newPassword;
    }

    /**
     * Volley calls this when it builds the request body, so the current MainActivity.userId is
     * read at send time rather than when the request is created.
     */
    @Override
    public final Map getParams() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                HashMap map = new HashMap<>();
                map.put("sender_id", String.valueOf(MainActivity.userId));
                map.put("recipient_id", String.valueOf(0));
                map.put("subject_id", "0");
                map.put("content", (String) payload);
                map.put("is_subject_product", "0");
                map.put("title", ((AdminChatFragment) target).getString(R.string.messenger));
                return map;
            }
            case 1: {
                HashMap map = new HashMap<>();
                map.put("product_id", String.valueOf(((EditProductFragment) target).productId));
                map.put("user_id", String.valueOf(MainActivity.userId));
                map.put("image_data", (String) payload);
                return map;
            }
            case 2: {
                HashMap map = new HashMap<>();
                ProductImage picture = (ProductImage) payload;
                map.put("picture_id", String.valueOf(picture.id));
                map.put("product_id", String.valueOf(((EditProductFragment) target).productId));
                map.put("picture_name", picture.name);
                return map;
            }
            case 3: {
                HashMap map = new HashMap<>();
                map.put("oldPassword", (String) payload);
                map.put("newPassword", (String) target);
                map.put("userId", String.valueOf(MainActivity.userId));
                return map;
            }
            case 4: {
                HashMap map = new HashMap<>();
                ProductDetailsFragment details = (ProductDetailsFragment) target;
                int partnerId = details.otherUserId;
                // Without a known chat partner the message goes to the product owner
                int recipientId = partnerId == -1 || partnerId == MainActivity.userId ? details.ownerUserId : partnerId;
                map.put("sender_id", String.valueOf(MainActivity.userId));
                map.put("recipient_id", String.valueOf(recipientId));
                map.put("product_id", String.valueOf(details.productId));
                map.put("content", (String) payload);
                return map;
            }
            default: {
                HashMap map = new HashMap<>();
                map.put("user_id", String.valueOf(MainActivity.userId));
                map.put("scope", "single");
                map.put("product_id", String.valueOf(((ProductDetailsFragment) target).productId));
                map.put("message_id", String.valueOf(((ChatMessage) payload).id));
                Log.d("ProductDetailsFragment", "Delete message params: " + map);
                return map;
            }
        }
    }

    /**
     * General form: the caller must pass a fragment and payload of the types that kind expects, or
     * getParams fails with a ClassCastException when the request is sent.
     */
    public FormRequest(BaseFragment fragment, String url, Response.Listener listener, Response.ErrorListener errorListener, Object payload, int kind) {
        super(Method.POST, url, listener, errorListener);
        this.kind = kind;
        this.target = fragment;
        this.payload = payload;
    }
}
