/*
 * One class plays two roles told apart by kind: onResponse acts only for kind 6 and
 * onErrorResponse only for kind 0, while the other method of each kind just logs. owner and
 * argument are untyped and cast per kind, so building one with mismatched objects fails with
 * ClassCastException when the reply arrives.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * kind 0 is the error listener of the deletion of one of my products (owner is the ApiClient,
 * argument the PreferencesHelper whose delegate is the MyStoreFragment): the error is shown as the
 * delete error. kind 6 is the success listener of the deletion of one product chat message (owner
 * is the ProductDetailsFragment, argument the message): a reply with "success" true reloads the
 * chat, any other reply shows its "message".
 */
public final class DeleteRequestListener implements Response.Listener, Response.ErrorListener {
    public final Object owner;
    public final int kind;
    public final Object argument;

    public DeleteRequestListener(Object owner, int kind, Object argument) {
        this.owner = owner;
        this.kind = kind;
        this.argument = argument;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        if (this.kind != 6) {
            Log.d("DeleteRequestListener", "Response for kind " + this.kind + ": " + response);
            return;
        }
        ProductDetailsFragment fragment = (ProductDetailsFragment) this.owner;
        ChatMessage message = (ChatMessage) this.argument;
        Log.d("ProductDetailsFragment", "Delete message " + message.id + " response: " + response);
        // A reply that comes after the screen is gone is only logged.
        if (fragment.getContext() == null) {
            return;
        }
        try {
            // The reply arrives as a string and is parsed here. Text that is not a JSON object is
            // only logged, without a toast.
            JSONObject json = new JSONObject((String) response);
            if (json.optBoolean("success", false)) {
                Toast.makeText(fragment.getContext(), "Message deleted", Toast.LENGTH_SHORT).show();
                // Fetching the history again is how the deletion becomes visible, since the local
                // ChatMessage is immutable and stays as it was.
                fragment.fetchChatHistory(false, false);
            } else {
                Toast.makeText(fragment.getContext(), "Failed to delete: " + json.optString("message", "Unknown error"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.e("ProductDetailsFragment", "Error parsing delete message response", e);
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError event) {
        if (this.kind != 0) {
            Log.e("DeleteRequestListener", "Request of kind " + this.kind + " failed", event);
            return;
        }
        // The delegate is cast to MyStoreFragment only to check that it is still added before
        // showing anything.
        PreferencesHelper deleteCallback = (PreferencesHelper) this.argument;
        Log.e("MyStoreFragment", "Error deleting product", event);
        if (((MyStoreFragment) deleteCallback.delegate).isAdded()) {
            // A VolleyError such as a timeout can carry no message, so the fixed Network error
            // text is shown instead.
            deleteCallback.showDeleteError(event.getMessage() != null ? event.getMessage() : "Network error");
        }
    }
}
