/*
 * Serializes add and remove of BoundedQueue on one private lock; add calls getClass first, so a
 * null item throws before locking.
 */
package unnamed;

public final class SynchronizedBoundedQueue extends BoundedQueue {
    public final Object lock = new Object();

    public SynchronizedBoundedQueue(int size) {
        super(size);
    }

    @Override
    public final boolean add(Object object) {
        object.getClass();
        synchronized(this.lock) {
            return super.add(object);
        }
    }

    @Override
    public final Object remove() {
        synchronized(this.lock) {
            return super.remove();
        }
    }
}
