/*
 * Applies the server's answer to a store position update. Only a confirmed save copies the
 * position into fragment.positionText and refreshes the label, so the screen never shows a
 * position the server rejected.
 */
package unnamed;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.pelvalix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Success listener of update_store_position.php. kind 5, the only kind, is the store position
 * sent from MyStoreFragment: a reply with "success" true shows the saved position on the screen,
 * any other reply shows its "message".
 */
public final class LocationUpdateListener implements Response.Listener {
    public final MyStoreFragment fragment;
    public final int kind;
    /**
     * The position is captured when the request is made, so edits made after sending do not change
     * what a successful reply shows.
     */
    public final String position;

    public LocationUpdateListener(MyStoreFragment fragment, int kind, String position) {
        this.fragment = fragment;
        this.kind = kind;
        this.position = position;
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        // When the fragment is no longer active the reply is dropped and nothing is shown.
        if (!fragment.isFragmentActive()) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) response);
            if (json.optBoolean("success", false)) {
                // positionText is set first and the label is refreshed afterwards.
                fragment.positionText = position;
                fragment.updatePositionLabel();
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.msg_position_saved), Toast.LENGTH_SHORT).show();
            } else {
                // A rejected update shows the server's message, or the app's network-error text
                // when the reply has none.
                Toast.makeText(fragment.getContext(), json.optString("message", fragment.getString(R.string.error_network)), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // The raw reply is logged so the unparsable text can be seen.
            Log.e("MyStoreFragment", "Bad reply to the position update: " + response, e);
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.error_parsing_server_response), Toast.LENGTH_LONG).show();
        }
    }
}
