/*
 * Turns image URLs into Glide load data. Equal URLs can be deduplicated through an LRU model
 * cache, and each result gets a fetcher that uses the timeout option from the request's options.
 */
package unnamed;

import java.util.ArrayDeque;

public final class CachedModelLoader implements ModelLoader {
    public static final LoadOption TIMEOUT = LoadOption.of(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
    public final ModelCache modelCache;

    public CachedModelLoader(ModelCache cache) {
        this.modelCache = cache;
    }

    @Override
    public final boolean handles(Object obj) {
        ImageUrl url = (ImageUrl) obj;
        return true;
    }

    @Override
    public final LoadData buildLoadData(Object obj, int width, int height, CacheOptions cacheOptions) {
        ImageUrl url = (ImageUrl) obj;
        ModelCache cache = this.modelCache;
        if (cache != null) {
            BoundedCache lruCache = (ModelLruCache) cache.cache;
            ModelKey key = ModelKey.obtain(url);
            // If an equal URL is already cached, that earlier instance is reused. Otherwise this
            // one is stored under a second key from ModelKey.obtain. Either way, the lookup key
            // goes back onto the shared KEY_QUEUE under its lock.
            Object cached = lruCache.get(key);
            ArrayDeque arrayDeque = ModelKey.KEY_QUEUE;
            synchronized (arrayDeque) {
                arrayDeque.offer(key);
            }
            ImageUrl cachedUrl = (ImageUrl) cached;
            if (cachedUrl == null) {
                lruCache.put(ModelKey.obtain(url), url);
            } else {
                url = cachedUrl;
            }
        }
        int timeout = (Integer) cacheOptions.get(TIMEOUT);
        return new LoadData(url, new UrlFetcher(url, timeout));
    }
}
