/*
 * Static helper class with no instances; it trims an EditText's content into a String, and the
 * field passed in must not be null.
 */
package unnamed;

import android.widget.EditText;

/**
 * Small helpers for reading text fields.
 */
public final class TextHelper {

    private TextHelper() {
    }

    /**
     * The field's text without leading and trailing white space; "" for an empty field.
     */
    public static String trimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
