/*
 * Turns the reply of the reset-link request into a coloured message under PasswordResetFragment's
 * form. Both callbacks first re-enable the button and make the message visible, then set its text
 * and colour. Parse failures and network failures both end in red text.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvalix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of the reset-link request sent by PasswordResetFragment (ClickListener kind 6):
 * {"status", "message"}. The server's message is shown under the form, green when the link was
 * sent and red otherwise; the button is enabled again in every case.
 */
public final class PasswordResetCallback implements Response.Listener, Response.ErrorListener {
    public final PasswordResetFragment fragment;

    public PasswordResetCallback(PasswordResetFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        // A null context means the fragment was detached; its views are then left alone, and
        // requireContext below cannot throw.
        if (fragment.getContext() == null) return;
        fragment.resetButton.setEnabled(true);
        fragment.messageView.setVisibility(View.VISIBLE);
        try {
            JSONObject json = new JSONObject((String) response);
            // Only the exact status "success" counts as sent; "error", any other value or a
            // missing status all give red text.
            boolean sent = "success".equals(json.optString("status"));
            // A missing message gives an empty string, so the message view can be shown with no
            // text.
            fragment.messageView.setText(json.optString("message"));
            fragment.messageView.setTextColor(fragment.requireContext().getColor(
                    sent ? android.R.color.holo_green_dark : android.R.color.holo_red_dark));
        } catch (JSONException e) {
            Log.e("PasswordResetFragment", "Bad reset reply: " + response, e);
            // The parse error's own message is formatted into the string, so the user sees why the
            // reply was rejected.
            fragment.messageView.setText(fragment.getString(R.string.error_parsing_response, e.getMessage()));
            fragment.messageView.setTextColor(fragment.requireContext().getColor(android.R.color.holo_red_dark));
        }
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        Log.e("PasswordResetFragment", "Reset link request failed", error);
        if (fragment.getContext() == null) return;
        fragment.resetButton.setEnabled(true);
        fragment.messageView.setVisibility(View.VISIBLE);
        fragment.messageView.setText(R.string.error_network);
        fragment.messageView.setTextColor(fragment.requireContext().getColor(android.R.color.holo_red_dark));
    }
}
