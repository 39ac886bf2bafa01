package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of requests that hold no screen to report on. kind 2 (the only kind built) is
 * the deletion of one message of the administrator chat; the failure goes to the log.
 */
public final class FallbackHandler implements Response.ErrorListener {
    public final int kind;

    public FallbackHandler(int kind) {
        this.kind = kind;
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        String status = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "none";
        Log.e("AdminChatFragment", "Error deleting message (kind " + this.kind + ", HTTP status: " + status + ")", error);
    }
}
