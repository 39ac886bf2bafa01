/*
 * Single-method listener that receives a screen's new state as an int.
 */
package unnamed;

/**
 * Told when the state of the screen it serves changes; state 0 is the ready state.
 */
public interface ResponseCallback {
    void onStateChanged(int state);
}
