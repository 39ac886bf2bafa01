/*
 * Links the filtered dialog list back to the full arrays currencyNames and currencyCodes, whose
 * indexes must match one to one. The choice is applied in order: the static
 * MainActivity.selectedCurrency first, then preferences and a toast when a context exists, then
 * the dialog closes and onCurrencyChanged redraws the screen.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvalix.app.MainActivity;

/**
 * Item click of the currency dialog. The list may be filtered by the search field, so the tapped
 * name is looked up in the full names array to find its code. The code becomes the display
 * currency, is saved as "selected_currency" in "app_prefs" (read again at the next start), and
 * the home cards are redrawn with it.
 */
public final class CurrencyClickListener implements AdapterView.OnItemClickListener {
    public final HomeFragment fragment;
    public final ArrayAdapter<String> adapter;
    public final String[] currencyNames;
    public final String[] currencyCodes;
    public final AlertDialog dialog;

    public CurrencyClickListener(HomeFragment fragment, ArrayAdapter<String> adapter, String[] currencyNames,
                                 String[] currencyCodes, AlertDialog dialog) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.currencyNames = currencyNames;
        this.currencyCodes = currencyCodes;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Read from the adapter rather than currencyNames, because position counts rows in the
        // filtered list; after filtering, position 0 may be the fifth name.
        String name = adapter.getItem(position);
        String code = null;
        // The loop stops at the shorter array, so a name without a code gives null. If names
        // repeat, the first equal one wins.
        for (int i = 0; i < currencyNames.length && i < currencyCodes.length; i++) {
            if (currencyNames[i].equals(name)) {
                code = currencyCodes[i];
                break;
            }
        }
        // An unmatched name changes nothing and leaves the dialog open.
        if (code == null) return;
        Log.d("HomeFragment", "Currency selected: " + code);
        MainActivity.selectedCurrency = code;
        // Without a context the currency still changes for this run but is neither saved nor
        // announced.
        Context context = fragment.getContext();
        if (context != null) {
            context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putString("selected_currency", code)
                    .apply();
            Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
        // Called after the static field is set, so the redraw already formats with the new code.
        fragment.onCurrencyChanged();
    }
}
