/*
 * A ResultSource that never has a result: getResult always returns null, and isReady only reports
 * the flag given at construction.
 */
package unnamed;

public final class EmptyState implements ResultSource {
    public final boolean active;

    public EmptyState(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isReady() {
        return this.active;
    }

    @Override
    public final Metadata getResult() {
        return null;
    }

    public final String toString() {
        return "Empty{" + (this.active ? "Active" : "New") + '}';
    }
}
