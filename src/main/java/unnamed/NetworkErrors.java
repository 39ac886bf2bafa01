/*
 * describe maps each Volley error subtype to a fixed English text, testing the more specific types
 * first. Otherwise it falls back to the HTTP status, then the error's message, then its toString.
 */
package unnamed;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley error into a short text for the user.
 */
public final class NetworkErrors {
    private NetworkErrors() {
    }

    public static String describe(VolleyError error) {
        // A null error still gets a text, so callers need not check for null first.
        if (error == null) {
            return "Unknown error";
        }
        // NoConnectionError extends NetworkError, so it is checked first.
        if (error instanceof TimeoutError) {
            return "Request timed out";
        } else if (error instanceof NoConnectionError) {
            return "No connection";
        } else if (error instanceof AuthFailureError) {
            return "Authentication failed";
        } else if (error instanceof ServerError) {
            // ServerError carries the response when the server replied, giving for example "Server
            // error 500"; without a response only the label is returned.
            return error.networkResponse != null ? "Server error " + error.networkResponse.statusCode : "Server error";
        } else if (error instanceof NetworkError) {
            return "Network error";
        } else if (error instanceof ParseError) {
            return "Invalid server reply";
        }
        // Reached for other VolleyError types. For example, a plain VolleyError with a 404
        // response gives "HTTP 404".
        if (error.networkResponse != null) {
            return "HTTP " + error.networkResponse.statusCode;
        }
        return error.getMessage() != null ? error.getMessage() : error.toString();
    }
}
