/*
 * AutoCloseable whose acquire takes a flag, a two-argument Kotlin function and a coroutine
 * Continuation, the shape of a suspend call.
 */
package unnamed;

public interface ResourceAcquirer extends AutoCloseable {
    Object acquire(final boolean flag, final kotlin.jvm.functions.Function2 callback, final kotlin.coroutines.Continuation continuation);
}
