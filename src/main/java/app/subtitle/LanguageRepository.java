package app.subtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import util.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The languages a subtitle search can ask for, and the user's choice among them, kept in the
 * "subtitle_language" preferences as a comma-separated list of ISO 639 codes. Until the user
 * chooses, the choice is the device language, plus English when that is another one.
 */
public final class LanguageRepository {

    private static final String PREFS = "subtitle_language";
    private static final String KEY_SELECTED = "selected_languages";

    /** ISO 639-1 codes of the languages subtitles are commonly offered in. */
    private static final String[] CODES = {
            "en", "ar", "bg", "bn", "ca", "cs", "da", "de", "el", "es", "et", "fa", "fi", "fr", "he",
            "hi", "hr", "hu", "id", "it", "ja", "ko", "lt", "lv", "ms", "nl", "no", "pl", "pt", "ro",
            "ru", "sk", "sl", "sr", "sv", "ta", "th", "tr", "uk", "ur", "vi", "zh"
    };

    /**
     * This class only has static members.
     */
    private LanguageRepository() {
    }

    /**
     * Every language on offer, in the order of their codes.
     */
    public static List getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : CODES) {
            languages.add(new Language(code));
        }
        // Returns a fresh list on each call that callers cannot modify.
        return Collections.unmodifiableList(languages);
    }

    /**
     * A new, modifiable list of the chosen languages.
     */
    public static List getSelectedLanguages() {
        String saved = prefs().getString(KEY_SELECTED, null);
        List<Language> languages = new ArrayList<>();
        // Only a missing key falls back to the device language. A saved empty string, from saving
        // an empty list, gives an empty list.
        if (saved == null) {
            String device = Locale.getDefault().getLanguage();
            // The device code is used as given, even when it is not in CODES.
            if (!TextUtils.isEmpty(device)) {
                languages.add(new Language(device));
            }
            // For an English device this gives just [en]; for a device with no language, also just
            // [en]; otherwise, e.g. [fr, en].
            if (!"en".equals(device)) {
                languages.add(new Language("en"));
            }
            return languages;
        }
        for (String code : saved.split(",")) {
            // Codes are trimmed and blank ones are skipped, so " fr,,en" reads as [fr, en];
            // duplicates are kept.
            if (!code.trim().isEmpty()) {
                languages.add(new Language(code.trim()));
            }
        }
        return languages;
    }

    /**
     * Every element must be a Language, or a ClassCastException is thrown. A code containing a
     * comma would split into two when read back. apply writes in the background.
     */
    public static void saveSelectedLanguages(List languages) {
        StringBuilder codes = new StringBuilder();
        for (Object item : languages) {
            if (codes.length() > 0) {
                codes.append(',');
            }
            codes.append(((Language) item).getCode());
        }
        prefs().edit().putString(KEY_SELECTED, codes.toString()).apply();
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getInstance().getContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
