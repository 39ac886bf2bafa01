/*
 * Writes one MainActivity setting to the shared preferences on request; the class is static only
 * and has no instances.
 */
package unnamed;

import android.content.SharedPreferences;

import com.pelvalix.app.MainActivity;

/**
 * Saves a setting the app keeps in MainActivity to "MyPrefs" (SessionManager.prefs), where the
 * next start reads it again. Known key: "preferred_language" (0 Arabic, 1 French, 2 English).
 */
public final class PreferenceStore {

    /**
     * Private, so the class is used only through its static method.
     */
    private PreferenceStore() {
    }

    public static void update(String key) {
        SharedPreferences prefs = SessionManager.prefs;
        // MainActivity opens the preferences at start; before that there is nowhere to save to.
        if (prefs == null) return;
        // Any other key is ignored and nothing is written.
        if ("preferred_language".equals(key)) {
            // commit, not apply: the activity is recreated right after and reads the value back.
            prefs.edit().putInt(key, MainActivity.preferredLanguage).commit();
        }
    }
}
