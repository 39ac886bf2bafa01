/*
 * Holds a single constant, DEFAULT, set to 0 in a static initializer.
 */
package unnamed;

public abstract class DefaultConstants {
    public static final int DEFAULT;

    static {
        DEFAULT = 0;
    }
}
