/*
 * Provides four shared kind-3 Dispatchers, pairing a null or ApiLevel.INSTANCE target with busy
 * false or true.
 */
package unnamed;

public abstract class DispatcherConstants {
    public static final Dispatcher defaultDispatcher = new Dispatcher((ApiLevel) null, false);

    public static final Dispatcher windowDispatcher;
    public static final Dispatcher forcedDispatcher = new Dispatcher((ApiLevel) null, true);
    public static final Dispatcher windowForcedDispatcher;

    static {
        ApiLevel instance;
        windowDispatcher = new Dispatcher(instance = ApiLevel.INSTANCE, false);
        windowForcedDispatcher = new Dispatcher(instance, true);
    }
}
