/*
 * Relays platform Fragment lifecycle events to LifecycleCallback objects stored by client key in a
 * LifecycleCallbacks helper. Each override calls the superclass first. The start, resume, stop and
 * destroy overrides then record a numeric state on the helper: 2, 3, 4 and 5. The start, resume
 * and stop overrides, like onActivityResult, also loop over every registered callback. Create and
 * save-instance events go to the helper as a whole. getCallback looks a callback up by key and
 * casts it to the requested class.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fragment that forwards its lifecycle events to the callbacks registered with it.
 */
public final class CallbackFragment extends Fragment implements LifecycleHost {


    /**
     * Owns the callback map and the state value that every override below reads or writes.
     */
    public final LifecycleCallbacks lifecycleHelper = new LifecycleCallbacks();
    public static final WeakHashMap fragmentCache = new WeakHashMap();

    @Override
    public final void addCallback(String client, LifecycleCallback callback) {
        lifecycleHelper.addCallback(client, callback);
    }

    @Override
    public final void dump(String client, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(client, fd, writer, args);
        Iterator lifecycle = ((Map)lifecycleHelper.callbacks).values().iterator();
        while (lifecycle.hasNext()) {
            ((LifecycleCallback) lifecycle.next()).getClass();
        }
    }

    @Override
    public final LifecycleCallback getCallback(String client, Class callback) {
        // Returns null when no callback is stored under the key. Class.cast throws
        // ClassCastException if the stored callback is not of the requested type.
        return (LifecycleCallback) callback.cast(((Map) lifecycleHelper.callbacks).get(client));
    }

    @Override
    public final Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public final void onActivityResult(int request, int result, Intent config) {
        // Every registered callback receives every result; nothing filters by request code.
        super.onActivityResult(request, result, config);
        Iterator lifecycle = ((Map) lifecycleHelper.callbacks).values().iterator();
        while (lifecycle.hasNext()) {
            ((LifecycleCallback) lifecycle.next()).onActivityResult(request, result, config);
        }
    }

    @Override
    public final void onCreate(Bundle client) {
        super.onCreate(client);
        lifecycleHelper.onCreate(client);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        lifecycleHelper.state = 5;
        Iterator lifecycle = ((Map) this.lifecycleHelper.callbacks).values().iterator();
        while (lifecycle.hasNext()) {
            ((LifecycleCallback) lifecycle.next()).getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        lifecycleHelper.state =  3;
        Iterator lifecycle = ((Map) lifecycleHelper.callbacks).values().iterator();
        while (lifecycle.hasNext()) {
            ((LifecycleCallback) lifecycle.next()).onResume();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle client) {
        super.onSaveInstanceState(client);
        lifecycleHelper.onSaveInstanceState(client);
    }

    @Override
    public final void onStart() {
        super.onStart();
        lifecycleHelper.state = 2;
        Iterator lifecycle = ((Map) lifecycleHelper.callbacks).values().iterator();

        while (lifecycle.hasNext()) {
            ((LifecycleCallback) lifecycle.next()).onStart();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        lifecycleHelper.state = 4;
        Iterator lifecycle = ((Map) lifecycleHelper.callbacks).values().iterator();
        while (lifecycle.hasNext()) {
            ((LifecycleCallback) lifecycle.next()).onStop();
        }
    }
}
