/*
 * Caches drawables in a KeyedStore keyed by long id and notifies registered Handler callbacks with
 * empty messages. putDrawable keeps the entry with the highest state value, and clearCache empties
 * the store. Subclasses supply loading and the hooks for add, remove and clear.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

public abstract class DrawableCache {
    public final KeyedStore cache;
    public final LinkedHashSet callbacks;
    public boolean notifyEnabled;
    public ResourceProvider resources;

    public DrawableCache(final ResourceProvider resources) {
        this.callbacks = new LinkedHashSet();
        this.notifyEnabled = true;
        this.cache = new KeyedStore(2);
        this.resources = resources;
        // A null entry sits in the callback set from construction; sendMessageToCallbacks skips
        // nulls, so it never receives a message.
        this.callbacks.add(null);
    }

    /**
     * All keys are collected first so the store is not changed while its keys are being read; then
     * each is removed and the backing map is cleared as well.
     */
    public final void clearCache() {
        final LongList keys = new LongList();
        this.cache.collectKeys(keys);
        for (int i = 0; i < keys.size; ++i) {
            this.cache.remove(keys.items[i]);
        }
        ((HashMap)this.cache.map).clear();
    }

    // Stores the drawable unless a cached one has a higher state value
    public final void putDrawable(final long n, final Drawable drawable, final int n2) {
        final KeyedStore cache = this.cache;
        if (drawable != null) {
            final Drawable drawable2 = (Drawable)cache.get(n);
            // A drawable replaces the cached one when none exists or the cached state value is
            // less than or equal to n2. For example, cached 3 with n2 3 replaces, while cached 4
            // with n2 3 keeps the old one. Null drawables are ignored.
            if (drawable2 == null || DrawableStateUtils.getStateValue(drawable2) <= n2) {
                final int[] stateSet = DrawableStateUtils.stateSet;
                drawable.setState(new int[]{n2});
                // Only the write is synchronized on the backing map.
                synchronized ((HashMap)cache.map) {
                    ((HashMap)cache.map).put(n, drawable);
                }
            }
        }
    }

    public abstract Drawable loadDrawable(final long id);

    public abstract void onCacheCleared();

    public abstract void onDrawableAdded(final DrawableRequest request, final Drawable drawable);

    public abstract void onDrawableRemoved(final DrawableRequest request, final Drawable drawable);

    // Retries up to three times when the callback set changes while iterating
    public final void sendMessageToCallbacks(final int n) {
        // Makes at most three passes. A ConcurrentModificationException restarts from the first
        // callback, so handlers reached before it can get the message again. After three failed
        // passes the message is dropped.
        for (int i = 0; i < 3; ++i) {
            try {
                final Iterator iterator = this.callbacks.iterator();
                while (iterator.hasNext()) {
                    final Handler handler = (Handler)iterator.next();
                    if (handler != null) {
                        handler.sendEmptyMessage(n);
                    }
                }
            }
            catch (ConcurrentModificationException ex) {
                continue;
            }
            break;
        }
    }
}
