/*
 * Holds one NullConnectivityMonitor, created when this class is first loaded and shared by all
 * callers.
 */
package unnamed;

public abstract class SharedInstances {
    public static final NullConnectivityMonitor instance = new NullConnectivityMonitor();
}
