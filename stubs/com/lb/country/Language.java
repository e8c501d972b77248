// Stand-in for the lb country library (com.lb.country.Language), which no registry serves.
package com.lb.country;

import java.util.Locale;

/**
 * A language, named by its ISO 639 code (e.g. "en", "de" or "eng"). Two languages are equal when
 * their codes are.
 */
public class Language {

    private final String code;

    public Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The language's name in itself, e.g. "Deutsch" for German. */
    public String getName() {
        Locale locale = new Locale(code);
        return capitalize(locale.getDisplayLanguage(locale), locale);
    }

    /** The language's name in the current display language, e.g. "German" on an English device. */
    public String getDisplayName() {
        Locale current = Locale.getDefault();
        return capitalize(new Locale(code).getDisplayLanguage(current), current);
    }

    private static String capitalize(String name, Locale locale) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        return name.substring(0, 1).toUpperCase(locale) + name.substring(1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Language && code.equals(((Language) o).code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    @Override
    public String toString() {
        return code;
    }
}
