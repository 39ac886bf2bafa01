/*
 * Handles the reply to a product save on the fragment side. It holds the response code, success
 * flag and body, and its run method reads the AddProductFragment from the holder's delegate. run
 * hides the progress indicator, parses the body as JSON, and shows the server's message as a
 * toast. Only an explicit non-error reply clears the form and posts the "productSaved" fragment
 * result.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvalix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProductSaveResponseTask implements Runnable {
    public final PreferencesHelper fragmentHolder;
    public final int responseCode;
    public final boolean success;
    public final String body;

    public ProductSaveResponseTask(PreferencesHelper fragmentHolder, int responseCode, boolean success, String body) {
        this.fragmentHolder = fragmentHolder;
        this.responseCode = responseCode;
        this.success = success;
        this.body = body;
    }

    @Override
    public final void run() {
        boolean isError;
        String message;
        JSONObject json;
        AddProductFragment fragment = ((AddProductFragment) this.fragmentHolder.delegate);
        // It stops early when the fragment has no context or is not added, because the toasts and
        // getString below need an attached fragment. In that case even the progress indicator is
        // left as it is.
        if (fragment.getContext() == null) { return; }
        if (!fragment.isAdded()) { return; }
        if (fragment.progressIndicator != null) { fragment.progressIndicator.setVisibility(View.GONE); }

        int responseCode = this.responseCode;
        boolean success = this.success;
        String body = this.body;

        Log.i("AddProductFragment", "OkHttp onResponse Code: " + responseCode + ", Success: " + success + ", Body: " + body);

        if (success && body != null) {
            try {
                json = new JSONObject(body);
                // A missing "error" key counts as an error (default true), so only "error": false
                // clears the form.
                isError = json.optBoolean("error", true);
                // With no "message" key, the text falls back to the localized an_error_occurred
                // string.
                message = json.optString("message", fragment.getString(R.string.an_error_occurred));

                if (json.has("price_status")) { Log.d("AddProductFragment", "Silent Price Validation Status: " + json.optInt("price_status")); }

                if (json.has("ai_reason")) { Log.d("AddProductFragment", "AI Reason: " + json.optString("ai_reason")); }

                Toast.makeText(fragment.getContext(), message, Toast.LENGTH_LONG).show();

                if (!isError) {
                    AddProductFragment.clearForm(fragment);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("saved", true);
                    fragment.getParentFragmentManager();
                    // Listeners registered for "productSaved" on the parent fragment manager
                    // receive a Bundle with saved = true.
                    fragment.getParentFragmentManager().setFragmentResult("productSaved", bundle);
                }

            } catch (JSONException ex) {
                // A body that is not a JSON object, such as an HTML error page, ends here.
                Log.e("AddProductFragment", "OkHttp JSON parsing error: ", ex);
                Toast.makeText(fragment.getContext(), R.string.error_parsing_server_response, Toast.LENGTH_LONG).show();
            }
        } else {
            // A failed call or a null body lands here. For example, code 500 with a null body
            // shows "Server Error: 500 (Empty Response)", while code 500 with any non-null body
            // shows only "Server Error: 500".
            String errorMessage = "Server Error: " + responseCode + (body != null ? "" : " (Empty Response)");
            Toast.makeText(fragment.getContext(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
