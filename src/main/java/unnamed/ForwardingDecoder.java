/*
 * Adds nothing to DeferredTask; it only passes the delegate up to its constructor.
 */
package unnamed;

public final class ForwardingDecoder extends DeferredTask {
    public ForwardingDecoder(TaskDelegate delegate) {
        super(delegate);
    }
}
