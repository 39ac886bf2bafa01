/*
 * Forwards drag start and end values to the wrapped target through ProxyTarget's static notify
 * methods; the superclass gets kind 4 and the same target.
 */
package unnamed;

public class ProxyCallback extends ContentWrapper {
    public final ProxyTarget callback;

    public ProxyCallback(ProxyTarget target) {
        super(4, target);
        this.callback = target;
    }

    @Override
    public final void onDragStart(int value) {
        ProxyTarget.notifyStart(this.callback, value);
    }

    @Override
    public final void onDragEnd(int value) {
        ProxyTarget.notifyEnd(this.callback, value);
    }
}
