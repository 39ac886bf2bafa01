/*
 * Wraps a caller's Volley error listener so every failed ApiClient request is logged with its
 * method and URL before the caller handles it.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of ApiClient's requests: logs the failed URL with the HTTP status, when there is
 * one, and passes the error on to the caller's callback. kind 0 is a GET, 1 a POST.
 */
public final class ResponseForwarder implements Response.ErrorListener {
    public final ApiClient client;
    public final String url;
    public final Response.ErrorListener callback;
    public final int kind;

    public ResponseForwarder(ApiClient client, String url, Response.ErrorListener callback, int kind) {
        this.client = client;
        this.url = url;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        String method = this.kind == 0 ? "GET" : "POST";
        // networkResponse is null when no HTTP reply came back, as with a timeout or no
        // connection, so the log then reads "HTTP status: none".
        String status = error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : "none";
        Log.e("ApiClient", method + " request failed for URL: " + this.url + " (HTTP status: " + status + ")", error);
        // Forwarding always follows the log, and the caller gets the same error object.
        this.callback.onErrorResponse(error);
    }
}
