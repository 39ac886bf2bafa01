/*
 * Despite its name, newRequestQueue hands out one shared Volley queue built from the application
 * context, and it is synchronized so two threads never build two queues.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley queue. It is made from the application context on first use and
 * made again only when the application context changes (a new process or test run).
 */
public final class RequestQueueProvider {
    private static RequestQueue queue;
    private static Context queueContext;

    public static synchronized RequestQueue newRequestQueue(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (queue == null || queueContext != applicationContext) {
            if (queue != null) {
                // The replaced queue is stopped so its dispatcher threads end instead of running
                // beside the new one.
                queue.stop();
            }
            queue = Volley.newRequestQueue(applicationContext);
            queueContext = applicationContext;
        }
        return queue;
    }
}
