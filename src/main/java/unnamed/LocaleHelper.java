/*
 * Maps the saved language code to a locale and returns a new context whose configuration carries
 * that locale and its layout direction. It also changes the JVM's default locale, so
 * default-locale formatting elsewhere in the app follows the chosen language.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the app language to a context: the "preferred_language" saved in "MyPrefs" (0 Arabic,
 * 1 French, 2 English; English when none is saved). MainActivity wraps its base context with it,
 * so a recreate after a language change shows the new language.
 */
public final class LocaleHelper {
    private static final String[] LANGUAGES = {"ar", "fr", "en"};

    public static Context applyLocale(Context context) {
        int language = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getInt("preferred_language", 2);
        // An unknown code falls back to English.
        String tag = language >= 0 && language < LANGUAGES.length ? LANGUAGES[language] : "en";
        Locale locale = new Locale(tag);
        // Locale-free calls such as String.format without a locale now use this language, which is
        // why coordinates elsewhere are formatted with Locale.US.
        Locale.setDefault(locale);
        // The configuration is copied so the context's own configuration is left unchanged.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        // Taking the layout direction from the locale switches Arabic to right-to-left.
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }
}
