package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error callback of the app's Volley requests: onEvent gets the VolleyError of a failed request,
 * which Volley hands to onErrorResponse; ApiClient also reports an invalid URL through it.
 */
public interface ResultCallback2 extends Response.ErrorListener {
    void onEvent(VolleyError error);

    // Volley reports a failed request here; it goes to onEvent.
    @Override
    default void onErrorResponse(VolleyError error) {
        onEvent(error);
    }
}
