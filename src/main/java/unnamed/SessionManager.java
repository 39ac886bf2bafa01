/*
 * Static holder for the login preferences; load reads four keys into MainActivity's static fields.
 */
package unnamed;

import android.content.SharedPreferences;

import com.pelvalix.app.MainActivity;

/**
 * The saved login. prefs is the "MyPrefs" file (MainActivity sets it on create); load copies
 * what the login writers saved there (HomeFragment.saveLoginState and the like) into
 * MainActivity's statics. Nothing saved reads as logged out, user 0, English.
 */
public final class SessionManager {
    /**
     * Must be set before load is called; load reads it without a null check.
     */
    public static SharedPreferences prefs;

    public static void load() {
        MainActivity.isLoggedIn = prefs.getBoolean("isLoggedIn", false);
        MainActivity.userId = prefs.getInt("User_ID", 0);
        MainActivity.userName = prefs.getString("ProfileUsername", null);
        // The default 2 matches English in RegisterFragment's language order.
        MainActivity.preferredLanguage = prefs.getInt("preferred_language", 2);
    }
}
