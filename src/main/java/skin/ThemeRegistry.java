package skin;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeEvent;
import theme.ThemeListener;

/**
 * The global theme: holds the app's {@link ThemeProvider}, hands out the current theme and tells
 * the registered {@link ThemeListener}s when it changes.
 */
public class ThemeRegistry {

    private static volatile ThemeRegistry instance;

    private final List<ThemeListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ThemeProvider provider;

    private ThemeRegistry() {
    }

    public static ThemeRegistry getInstance() {
        if (instance == null) {
            synchronized (ThemeRegistry.class) {
                if (instance == null) {
                    instance = new ThemeRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Installs the provider. With {@code preload} the current theme is resolved at once, so the
     * stored settings are read at start-up rather than when the first screen draws.
     */
    public void init(ThemeProvider themeProvider, boolean preload) {
        if (themeProvider == null) {
            throw new IllegalArgumentException("themeProvider == null");
        }
        this.provider = themeProvider;
        if (preload) {
            themeProvider.getTheme();
        }
    }

    public ThemeProvider getThemeProvider() {
        checkInit();
        return provider;
    }

    /**
     * The accent (secondary) colour of the current theme; the default blue while no theme is
     * ready (layout preview, early start).
     */
    public static int accentColor() {
        try {
            ThemeEvent theme = getInstance().getTheme();
            if (theme != null) {
                return theme.getSecondaryColor();
            }
        } catch (RuntimeException ignored) {
            // The registry is not initialised yet.
        }
        return 0xff3f7fff;
    }

    /** Whether the current theme is dark; false while no theme is ready. */
    public static boolean isDarkTheme() {
        try {
            ThemeEvent theme = getInstance().getTheme();
            return theme != null && theme.isDark();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Whether the current theme is light; also true while the provider has no theme. Unlike
     * isDarkTheme it does not hide a registry that was never initialised.
     */
    public static boolean isLightTheme() {
        ThemeEvent theme = getInstance().getTheme();
        return theme == null || theme.isLight();
    }

    /**
     * Returns the current theme of the provider.
     */
    public ThemeEvent getTheme() {
        checkInit();
        return provider.getTheme();
    }

    /**
     * Makes the theme current through the provider, which stores it and then reports the change
     * through {@link #notifyThemeChanged(ThemeEvent)}.
     */
    public void applyTheme(ThemeEvent theme) {
        checkInit();
        if (theme != null) {
            provider.applyTheme(theme);
        }
    }

    /**
     * Tells every listener about the theme. Listeners are called on the main thread; a copy of the
     * list is used so a listener may add or remove listeners while it is called.
     */
    public void notifyThemeChanged(ThemeEvent theme) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> notifyThemeChanged(theme));
            return;
        }
        List<ThemeListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (ThemeListener listener : copy) {
            listener.onThemeChanged(theme);
        }
    }

    public void addListener(ThemeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ThemeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private void checkInit() {
        if (provider == null) {
            throw new IllegalStateException("ThemeRegistry.init was not called");
        }
    }
}
