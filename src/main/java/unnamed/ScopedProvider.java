/*
 * Double-checked lazy caching around a ProviderFactory. get reads the volatile cachedValue and
 * locks only while it still holds the UNINITIALIZED sentinel; it then calls the provider once and
 * publishes the result. asScoped returns an existing ScopedProvider as it is instead of wrapping
 * it again.
 */
package unnamed;

/**
 * Memoizes the value returned from a provider.
 *
 */
public final class ScopedProvider<T> implements LazyRef<T>, Lazy<T> {
  /**
   * A private sentinel rather than null, so a provider that returns null still counts as
   * initialized.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile ProviderFactory<T> provider;
  public volatile Object cachedValue = UNINITIALIZED;

  public ScopedProvider(ProviderFactory<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  public static <P extends ProviderFactory<T>, T> LazyRef<T> asScoped(P delegate) {
    if (delegate instanceof ScopedProvider) {
      return (LazyRef<T>) delegate;
    }
    return new ScopedProvider<>(delegate);
  }

  @SuppressWarnings("unchecked")
  @Override
  public T get() {
    Object result = cachedValue;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = cachedValue;
        if (result == UNINITIALIZED) {
          result = provider.get();
          // A recursive get from inside provider.get() on the same thread re-enters the lock and
          // may already have stored a value; an identical result is accepted, a different one
          // throws.
          Object currentInstance = cachedValue;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a circular dependency.");
          }
          cachedValue = result;

          // Dropping the provider releases it once the value is cached; from then on only
          // cachedValue is read.
          provider = null;
        }
      }
    }
    return (T) result;
  }
}
