package unnamed;

/**
 * Enumeration representing different signature modes.
 */
public enum SignatureMode {
    /**
     * values() and ordinal() follow this declaration order.
     */
    DEFAULT,
    SIGNED,
    FIXED
}
