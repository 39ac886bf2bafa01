/*
 * Immutable event carrying the removed Item; toString wraps it as Removed[item].
 */
package unnamed;

public final class RemovedEvent {
    public final Item item;

    public RemovedEvent(final Item item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return "Removed[" + item + "]";
    }
}
