/*
 * Exposes Preset.DEFAULT as defaultSetting and makes SharedFlags initialise along with it.
 */
package unnamed;

public abstract class DefaultConfig {
    public static final Preset defaultSetting = Preset.DEFAULT;

    // Reads SharedFlags so that it is initialised together with this class.
    static {
        int i = SharedFlags.value;
    }
}
