// Stand-in for the ad library's preferences helper (prefs.Preferences).
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lb.library.AndroidUtil;

import java.util.Map;

/**
 * One named SharedPreferences file of the app, opened with the context kept by
 * {@link AndroidUtil#init}.
 */
public class Preferences {

    private final String name;

    public Preferences(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return AndroidUtil.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Writes all values in one edit. Integer, Long, Float, Boolean and String values keep their
     * type; null removes the key; any other value is stored as its string form.
     */
    public void putAll(Map<String, Object> values) {
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value == null) {
                editor.remove(key);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        editor.apply();
    }

    public void remove(String... keys) {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
