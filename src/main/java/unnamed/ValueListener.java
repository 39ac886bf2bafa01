/*
 * Single-method callback notified with one untyped value through onValue.
 */
package unnamed;

public interface ValueListener {
    void onValue(Object value);
}
