package unnamed;

public interface ResourceAcquirer extends AutoCloseable {
    Object acquire(final boolean flag, final Callback callback, final BaseContinuation continuation);
}
