/*
 * Interface for turning one object into another, either directly or with a coroutine Continuation.
 */
package unnamed;

public interface Mapper {
    Object map(Object obj);

    Object mapWith(kotlin.coroutines.Continuation continuation, Object obj);
}
