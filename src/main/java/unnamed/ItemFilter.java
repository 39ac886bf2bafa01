/*
 * Pairs a predicate over arbitrary objects with an item the implementer exposes.
 */
package unnamed;

public interface ItemFilter {
    boolean accepts(Object obj);

    Object getItem();
}
