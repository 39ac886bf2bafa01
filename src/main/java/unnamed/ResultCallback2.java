package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Single-method callback that receives one Event per notification.
 */
public interface ResultCallback2 extends Response.ErrorListener {
    void onEvent(VolleyError event);

    // Volley reports a failed request here; it goes to onEvent.
    @Override
    default void onErrorResponse(VolleyError error) {
        onEvent(error);
    }
}
