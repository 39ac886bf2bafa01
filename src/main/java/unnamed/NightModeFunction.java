/*
 * Kotlin function that reports whether the given Resources are in night mode.
 */
package unnamed;

import android.content.res.Resources;

public final class NightModeFunction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public static final NightModeFunction INSTANCE = new NightModeFunction(1);

    @Override
    public final Object invoke(Object obj) {
        Resources resources = (Resources) obj;
        resources.getClass();
        // 0x30 is the night-mode mask and 32 (0x20) means night is on. For example, uiMode 0x21
        // gives true and 0x11 gives false.
        return Boolean.valueOf((resources.getConfiguration().uiMode & 0x30) == 32);
    }

    public NightModeFunction(int arity) {
        super(arity);
    }
}
