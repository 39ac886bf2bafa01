/*
 * Writes every rate through one editor and applies it once, so the codes and the timestamp are
 * stored together. Only after that is DispatchRunnable run with target, directly on the calling
 * thread.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reply of get_currency_rates.php (kind 1, the only kind the app builds). Each entry of its
 * "rates" object (how much of that currency one DZD buys) is kept in currency_prefs as a float
 * under its currency code, where CurrencyFormatter reads it, with the time under
 * "rates_timestamp"; then the showing screen is told (DispatchRunnable kind 13). A reply without
 * rates stores nothing, so the next start fetches again.
 */
public final class CurrencyRatesListener implements Response.Listener<JSONObject> {
    public final SharedPreferences prefs;
    public final int kind;
    public final Object target;

    public CurrencyRatesListener(SharedPreferences prefs, int kind, Object target) {
        this.prefs = prefs;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(JSONObject response) {
        JSONObject rates = response.optJSONObject("rates");
        if (rates == null) {
            Log.w("CurrencyUtils", "Currency reply without rates: " + response);
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> codes = rates.keys();
        while (codes.hasNext()) {
            String code = codes.next();
            // Numeric strings are accepted as well as numbers. Each rate is narrowed to float, the
            // type CurrencyFormatter reads.
            double rate = rates.optDouble(code, 0);
            // A missing or non-numeric rate is left out, so the formatter keeps the own currency.
            if (rate > 0) {
                editor.putFloat(code, (float) rate);
            }
        }
        // The time is written whenever a rates object was present, even if every entry was
        // skipped.
        editor.putLong("rates_timestamp", System.currentTimeMillis());
        editor.apply();
        // Run directly rather than posted. apply has already updated the in-memory preferences, so
        // the screen reads the new rates.
        new DispatchRunnable(13, target).run();
    }
}
