/*
 * Immutable response content pairing an in-memory payload, returned as its source, with a time in
 * milliseconds; it reports no content kind, returning null.
 */
package unnamed;

public final class TimedResult extends ResponseContent {
    public final MemoryBuffer payload;
    public final long timeMillis;

    @Override
    public final SourceStream getSource() {
        return payload;
    }

    @Override
    public final long getTimeMillis() {
        return timeMillis;
    }

    @Override
    public final ContentKind getContentKind() {
        return null;
    }

    public TimedResult(long timeMillis, MemoryBuffer payload) {
        this.timeMillis = timeMillis;
        this.payload = payload;
    }
}
