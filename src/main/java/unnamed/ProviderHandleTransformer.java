/*
 * Maps one ProviderHandle to another, given the Glide Options of the current load.
 */
package unnamed;

/**
 * Derives a new ProviderHandle from one handle and the given Options.
 */
public interface ProviderHandleTransformer {
    ProviderHandle transform(ProviderHandle providerHandle, com.bumptech.glide.load.Options options);
}
