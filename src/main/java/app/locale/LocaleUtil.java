package app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.gallery.actions.SettingsStore;

/**
 * The app's display language: the system language, or English while the "use English" setting
 * is on. The choice is written into the resources' configuration, so strings and formats follow
 * it.
 */
public final class LocaleUtil {

    /**
     * Conditions under which a running screen must not be rebuilt for a language change (for
     * example while an app lock is on: rebuilding would take the screen through the lock again).
     */
    private static final List<Check> CHECKS = new CopyOnWriteArrayList<>();

    private LocaleUtil() {
    }

    /**
     * Registers a condition that holds back rebuilding the screen in {@link #applyLocale(Context)};
     * the language then shows when each screen is next created.
     */
    public static void registerCheck(Check check) {
        // Registering the same check again does nothing, so each check is asked only once per
        // applyLocale.
        if (check != null && !CHECKS.contains(check)) {
            CHECKS.add(check);
        }
    }

    /**
     * The locale the app shows outside the "use English" override: the system's first language.
     */
    @SuppressWarnings("deprecation")
    public static Locale getCurrentLocale() {
        // This reads the system resources, not the app's, because the app's resources carry the
        // app's own language once update has run.
        Configuration system = Resources.getSystem().getConfiguration();
        if (Build.VERSION.SDK_INT >= 24) {
            LocaleList locales = system.getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
        } else if (system.locale != null) {
            return system.locale;
        }
        // This is the fallback when the system reports no language at all.
        return Locale.getDefault();
    }

    /**
     * Applies the chosen language to the context and the application, and rebuilds the context's
     * screen so it shows the new language, unless a registered check holds.
     */
    public static void applyLocale(Context context) {
        Locale locale = getAppLocale();
        update(context.getResources(), locale);
        Context app = context.getApplicationContext();
        // The application's resources are updated too, so strings loaded through the application
        // context follow the language; the check stops the same resources being updated twice.
        if (app != null && app != context) {
            update(app.getResources(), locale);
        }
        // Only an Activity is rebuilt. While a check holds, the new language shows when each
        // screen is next created.
        if (context instanceof Activity && !isHeld()) {
            ((Activity) context).recreate();
        }
    }

    /**
     * Applies the chosen language to a configuration the system just delivered (which carries the
     * system language) and to the context's resources.
     */
    public static void applyLocale(Context context, Configuration newConfig) {
        Locale locale = getAppLocale();
        // The delivered configuration carries the system language, so it is overwritten here;
        // otherwise the "use English" choice would be lost.
        setLocale(newConfig, locale);
        update(context.getResources(), locale);
    }

    /** English while "use English" is on, else the system language. */
    public static Locale getAppLocale() {
        return SettingsStore.getInstance().isUseEnglish() ? Locale.ENGLISH : getCurrentLocale();
    }

    private static boolean isHeld() {
        for (Check check : CHECKS) {
            if (check.holds()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        // This edits a copy because getConfiguration returns the live configuration;
        // updateConfiguration then applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        setLocale(configuration, locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static void setLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        // setDefault changes the locale for the whole process, so String.format and date formats
        // follow the choice as well.
        Locale.setDefault(locale);
    }

    /** A condition asked before a screen is rebuilt for a language change. */
    public interface Check {
        boolean holds();
    }
}
