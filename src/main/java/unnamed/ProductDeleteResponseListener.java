/*
 * Handles the server's reply to a product delete on the store screen. It reaches the fragment
 * through the holder's delegate and, once the fragment is known to be attached, either refreshes
 * the list or sends the message back through showDeleteError.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener that reads a JSON reply and hands the outcome to callback. kind 0 (the only
 * kind built) is the deletion of one of my products: callback is the PreferencesHelper whose
 * delegate is the MyStoreFragment. A reply with "success" true reloads the product list; any other
 * reply shows its "message" as the delete error.
 */
public final class ProductDeleteResponseListener implements Response.Listener {
    public final int kind;
    public final Object callback;

    public ProductDeleteResponseListener(int kind, Object callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        // Both casts assume callback is a PreferencesHelper whose delegate is a MyStoreFragment.
        // Any other pair throws ClassCastException before anything is logged.
        PreferencesHelper deleteCallback = (PreferencesHelper) this.callback;
        MyStoreFragment fragment = (MyStoreFragment) deleteCallback.delegate;
        Log.d("MyStoreFragment", "Delete product response: " + response);
        // A reply that comes after the screen is gone is only logged.
        if (!fragment.isAdded()) {
            return;
        }
        try {
            // The cast assumes Volley delivered a String. Text that is not valid JSON ends up in
            // the catch below.
            JSONObject json = new JSONObject((String) response);
            // A missing success field counts as false. For example, {"message":"x"} is treated as
            // a failure and shows x as the delete error.
            if (json.optBoolean("success", false)) {
                Toast.makeText(fragment.getContext(), json.optString("message", "Product deleted."), Toast.LENGTH_SHORT).show();
                fragment.loadProducts();
            } else {
                deleteCallback.showDeleteError(json.optString("message", "Unknown error"));
            }
        } catch (JSONException e) {
            Log.e("MyStoreFragment", "Error parsing delete product response", e);
            // A parse failure takes the same path as a refusal from the server, so the user sees
            // one kind of error message either way.
            deleteCallback.showDeleteError("Invalid server response");
        }
    }
}
