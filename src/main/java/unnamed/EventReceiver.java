package unnamed;

/**
 * Receiver of events, each an integer code with an untyped payload, with a reset hook.
 */
public interface EventReceiver {
    void reset();

    void onEvent(int code, Object payload);
}
