package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Listener of requests whose outcome only goes to the log, as it holds no screen to show it on.
 * kind names the request: 5 storefront details of a seller, 8 clearing my messages, 9 leaving a
 * discussion, 10 and 11 marking messages read, 12 deleting one message. It serves as the success
 * listener (mark read, kind 10) and as the error listener (the others).
 */
public final class ErrorCallback implements Response.Listener, Response.ErrorListener {
    public final int kind;

    public ErrorCallback(int kind) {
        this.kind = kind;
    }

    private String what() {
        switch (this.kind) {
            case 5:
                return "Fetching storefront details";
            case 8:
                return "Clearing messages";
            case 9:
                return "Leaving discussion";
            case 10:
            case 11:
                return "Marking messages read";
            case 12:
                return "Deleting message";
            default:
                return "Request " + this.kind;
        }
    }

    @Override // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        Log.d("ErrorCallback", what() + " response: " + response);
    }

    @Override // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        String status = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "none";
        Log.e("ErrorCallback", what() + " failed (HTTP status: " + status + ")", error);
    }
}
