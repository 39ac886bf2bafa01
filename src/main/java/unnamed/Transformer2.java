package unnamed;

/**
 * Derives a new ProviderHandle from one handle and the given CacheOptions.
 */
public interface Transformer2 {
    ProviderHandle transform(ProviderHandle providerHandle, com.bumptech.glide.load.Options cacheOptions);
}
