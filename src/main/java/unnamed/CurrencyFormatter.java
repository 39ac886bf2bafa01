/*
 * Stateless helper that reads the rates again on every call, so new values in currency_prefs apply
 * to the next format.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Shows a price in the chosen display currency. The rates are those of get_currency_rates.php,
 * kept in the "currency_prefs" preferences: one float per currency code (for example "EUR"),
 * giving how much of that currency one DZD buys. Without a rate for either currency the price is
 * shown as it is, in its own currency.
 */
public final class CurrencyFormatter {

    private CurrencyFormatter() {
    }

    /**
     * For example 45000 DZD shown in EUR at a rate of 0.0069 gives "310.50 EUR".
     */
    public static String format(Context context, double price, String currency, String displayCurrency) {
        // No conversion when no display currency is set or it equals the price's own, compared
        // ignoring case. Grouping follows the device locale; for example, 1234.5 gives 1,234.50 in
        // an English locale.
        if (displayCurrency == null || displayCurrency.isEmpty() || displayCurrency.equalsIgnoreCase(currency)) {
            return String.format(Locale.getDefault(), "%,.2f %s", price, currency);
        }
        SharedPreferences rates = context.getSharedPreferences("currency_prefs", Context.MODE_PRIVATE);
        // DZD is the base of every rate, so it counts as 1 without a stored entry. A code with no
        // entry reads as 0, which the check below treats as unknown.
        float fromRate = "DZD".equalsIgnoreCase(currency) ? 1f : rates.getFloat(currency, 0f);
        float toRate = "DZD".equalsIgnoreCase(displayCurrency) ? 1f : rates.getFloat(displayCurrency, 0f);
        if (fromRate <= 0f || toRate <= 0f) {
            return String.format(Locale.getDefault(), "%,.2f %s", price, currency);
        }
        // Divides to reach DZD, then multiplies into the target. For example, 100 EUR at 0.0069
        // shown in USD at 0.0075 is 100 / 0.0069 * 0.0075, about 108.70 USD.
        double converted = price / fromRate * toRate;
        return String.format(Locale.getDefault(), "%,.2f %s", converted, displayCurrency);
    }
}
