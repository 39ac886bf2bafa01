/*
 * Holds one process-wide synchronized object pool that keeps at most 16 released instances.
 */
package unnamed;

public abstract class PoolHolder {
    public static final androidx.core.util.Pools.SynchronizedPool POOL = new androidx.core.util.Pools.SynchronizedPool(16);
}
