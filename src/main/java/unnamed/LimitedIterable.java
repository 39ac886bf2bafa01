/*
 * Wraps an item sequence together with a count and leaves iteration to LimitedIterator, which
 * reads both fields from this object.
 */
package unnamed;

import java.util.Iterator;

public final class LimitedIterable implements ItemSequence {
    public final int limit;
    public final ItemSequence source;

    public LimitedIterable(ItemSequence sequence, int count) {
        this.source = sequence;
        this.limit = count;
        // A negative count is rejected: failWithValue reports it, and if that returns, throw null
        // raises a NullPointerException.
        if (count < 0) {
            Logger2.failWithValue("count must be non-negative, but was ", count, 46);
            throw null;
        }
    }

    @Override
    public final Iterator iterator() {
        // Use an iterator to define the sequence
        return new LimitedIterator(this);
    }
}
