/*
 * Plays two unrelated roles with no state shared between them. As a Volley error listener, it logs
 * the failed currency fetch under the tag "CurrencyUtils" and then runs DispatchRunnable kind 13
 * on the stored target. As a holder of statics, it either throws IllegalArgumentException or
 * writes error logs under the tag "Pelvalix".
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener of MainActivity's currency request: the failure is logged and the showing screen
 * is still told (DispatchRunnable kind 13), so it goes on with the rates it has stored. It also
 * holds static helpers: fail and failArgument throw IllegalArgumentException with the given
 * message (as Kotlin's require does), and error, logError and logUriError log an app error.
 */
public final class Logger2 implements Response.ErrorListener {
    /** The DelegatingHelper (kind 20) that holds MainActivity, handed to DispatchRunnable kind 13. */
    public final Object target;

    public Logger2(Object target) {
        this.target = target;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        Log.e("CurrencyUtils", "Could not fetch currency rates", error);
        // The runnable is run directly rather than posted, so the screen is told on the thread
        // Volley delivers errors on, right after the log line.
        new DispatchRunnable(13, target).run();
    }

    public static void fail(String message) {
        // Always throws, so control never returns to the caller.
        throw new IllegalArgumentException(message);
    }

    public static void failArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /** Logs an app error with its cause (My store screen). */
    public static void error(String message, Throwable cause) {
        Log.e("Pelvalix", message, cause);
    }

    /** Logs an app error (add-product screen). */
    public static void logError(String message) {
        Log.e("Pelvalix", message);
    }

    /** Logs a Uri that could not be read, after the message that says why. */
    public static void logUriError(android.net.Uri uri, String message) {
        // The Uri's text follows the message with no separator. For example, the message "Cannot
        // read: " is logged with the Uri's string right after it.
        Log.e("Pelvalix", message + uri);
    }
}
