package unnamed;

import com.android.volley.Response;

/**
 * Success listener of the app's Volley requests. It is raw, so one callback class serves string
 * and JSON requests alike: onResponse gets the parsed reply as an Object and casts it to what its
 * kind expects.
 */
public interface ErrorListener extends Response.Listener {
}
