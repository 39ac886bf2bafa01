package unnamed;

/**
 * Single-method callback that receives one Event per notification.
 */
public interface ResultCallback2 {
    void onEvent(Event event);
}
