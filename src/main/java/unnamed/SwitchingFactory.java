/*
 * Builds loaders of one of three kinds chosen by the constructor argument. Every loader this
 * factory creates reuses the delegate made at construction. Kind 1 gets a fresh LoaderSource, kind
 * 2 a fresh ModelCache(24), and any other kind the process-wide HttpClient.
 */
package unnamed;

public final class SwitchingFactory implements Factory {
    public final Object delegate;
    public final int kind;

    public SwitchingFactory(int kind){
        this.kind = kind;
        switch(kind) {
            case 1:
                this.delegate = new LoaderSource();
                break;
            case 2:
                this.delegate = new ModelCache(24);
                break;
            default:
                this.delegate = getSharedClient();
        }
    }

    @Override
    public final Loader create(LoaderRegistry registry) {
        Object delegate = this.delegate;
        // Kind 0 wraps the shared client, kind 1 the loader source, and every other kind takes the
        // cached-model path.
        switch(kind) {
            case 0:
                return new SwitchingLoader(3, (HttpClient) delegate);
            case 1:
                return new SwitchingLoader(1, (LoaderSource) delegate);
            default:
                return new CachedModelLoader((ModelCache) delegate);
        }

    }

    public static volatile HttpClient defaultClient;

    /**
     * Double-checked locking on the class, with a volatile field, builds the client once; later
     * calls return that same instance.
     */
    private static HttpClient getSharedClient(){
        if (defaultClient == null) {
            synchronized (SwitchingFactory.class) {
                if (defaultClient == null) {
                    defaultClient = new HttpClient(new HttpClientBuilder());
                }
            }
        }

        return defaultClient;
    }

}
