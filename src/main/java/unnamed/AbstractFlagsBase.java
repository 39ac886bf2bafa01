/*
 * Abstract base that passes null and zero to TypedBase and exposes a constant tracingMode of zero.
 */
package unnamed;

public abstract class AbstractFlagsBase extends TypedBase implements FlagSource {
    public static final int tracingMode;

    static {
        tracingMode = 0;
    }

    protected AbstractFlagsBase() {
        super(null, 0);
    }
}
