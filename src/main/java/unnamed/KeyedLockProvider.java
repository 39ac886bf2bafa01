/*
 * Hands out one ReentrantLock per name, shared by every instance built with that name, plus an
 * optional ExchangeSource.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class KeyedLockProvider {
    public static final SharedAdapter API_DISPATCHER;
    public static final LinkedHashMap locks;

    public final ReentrantLock lock;
    public final ExchangeSource exchangeSource;

    static {
        API_DISPATCHER = new SharedAdapter();
        locks = new LinkedHashMap();
    }

    public KeyedLockProvider(String str, boolean z) {
        ReentrantLock reentrantLock;
        // The map is guarded by the API_DISPATCHER monitor, so two threads asking for a new name
        // get the same lock. Entries are never removed.
        synchronized (API_DISPATCHER) {
            LinkedHashMap linkedHashMap = locks;
            Object obj = linkedHashMap.get(str);
            if (obj == null) {
                obj = new ReentrantLock();
                linkedHashMap.put(str, obj);
            }
            reentrantLock = (ReentrantLock) obj;
        }
        this.lock = reentrantLock;
        // When z is false, exchangeSource is null.
        this.exchangeSource = z ? new ExchangeSource(str) : null;
    }
}
