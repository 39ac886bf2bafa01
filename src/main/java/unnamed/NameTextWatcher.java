/*
 * Only afterTextChanged acts; the other two callbacks are empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the product name field: the first letter of a name is made upper case as it is typed.
 */
public final class NameTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Replacing the letter calls this again, which then finds it upper case and stops.
        if (s.length() > 0 && Character.isLowerCase(s.charAt(0))) {
            // Only the first character changes, so "pear" becomes "Pear". A name starting with a
            // digit or an upper-case letter is left as typed.
            s.replace(0, 1, String.valueOf(Character.toUpperCase(s.charAt(0))));
        }
    }
}
