/*
 * Callback contract reporting either a new state update or a reset.
 */
package unnamed;

public interface StateListener {
    void onChanged(StateUpdate state);
    void onReset();
}
