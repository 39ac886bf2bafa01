/*
 * Shared DecimalFormat instances pinned to Locale.ROOT, so the decimal separator is a dot whatever
 * the device locale.
 */
package unnamed;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class NumberFormats {
    public static final DecimalFormat SIX_DECIMALS;
    public static final DecimalFormat TRUNCATED_FORMAT;

    static {
        Locale locale = Locale.ROOT;
        SIX_DECIMALS = new DecimalFormat(".000000", DecimalFormatSymbols.getInstance(locale));
        TRUNCATED_FORMAT = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(locale));
        // DOWN truncates instead of rounding: 1.239 formats as 1.23.
        TRUNCATED_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }
}
