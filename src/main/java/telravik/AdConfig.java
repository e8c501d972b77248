/*
 * Static access to ad settings kept in one Preferences store named preference_advertisement.
 * applyConfig writes an AdSettings object into that store under per-panel keys, and the getters
 * read the same keys back, with fallbacks for keys never written. The store is created lazily and
 * shared by all methods, and the max click count is cached in a static field that applyConfig
 * resets.
 */
package telravik;

import utils.FlagUtil;
import util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import panel.AdPanel;

import config.AdSettings;

import prefs.Preferences;

public abstract class AdConfig {
    private static Preferences preferences;

    public static boolean isAdRateEnabled() {
        // Defaults to true until something stores a value.
        return getPreferences().getBoolean("preference_key_adv_rate", true);
    }

    public static int getAppOpenCount() {
        return getPreferences().getInt("app_open_count", 0);
    }

    public static boolean isBannerShown(String panelName, int fileType, boolean defaultValue) {
        // For example, panel "home" reads the key banner_home, the same key applyConfig writes
        // from the panel's banner value.
        String key = "banner_" + panelName;
        Preferences preference = getPreferences();
        // A missing key yields the caller's default, but a key present with a null string yields
        // false.
        if (!preference.contains(key)) return defaultValue;
        String value = preference.getString(key, null);
        if (value == null) return false;

        // Each run of digits is a candidate type: "1,3" splits into "1" and "3", so fileType 3
        // returns true and fileType 2 returns false.
        String[] parts = value.split("\\D+");
        for (String part : parts) {
            if (fileType == StringUtil.parseInt(part, -1)) {
                return true;
            }
        }
        return false;
    }

    public static int getGiftDialogIntervalCount(int defaultValue) {
        return getPreferences().getInt("gift_dialog_interval_count", defaultValue);
    }

    public static int getGiftDialogShowStyle() {
        return getPreferences().getInt("gift_dialog_show_style", 0);
    }

    public static int getIntervalCount(String panelName, String type, int defaultVal) {
        // Panel and type are joined without a separator, matching applyConfig's suffixes: panel
        // "home" with type "main" reads interval_homemain.
        return getPreferences().getInt("interval_" + panelName + type, defaultVal);
    }

    private static int maxClickCount = -1;

    public static int getMaxClickCount() {
        // -1 means not read yet; once loaded, the value is reused until applyConfig clears it.
        if (maxClickCount == -1) {
            maxClickCount = getPreferences().getInt("max_click_count", 3);
        }
        return maxClickCount;
    }

    private static Preferences getPreferences() {
        if (preferences == null) {
            // The second null check inside the lock means only one thread creates the store.
            synchronized (AdConfig.class) {
                if (preferences == null) {
                    preferences = new Preferences("preference_advertisement");
                    // Runs once per process, when the store is first created, and removes these
                    // three keys.
                    preferences.remove("preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                }
            }
        }
        return preferences;
    }

    public static boolean isAdFirstStart() {
        return getPreferences().getBoolean("preference_key_adv_first_start", true);
    }

    public static boolean isInterstitialEnabled(String panelName, boolean defaultValue) {
        int value = getPreferences().getInt("interstitial_" + panelName + "flags", -1);
        // A missing key reads as -1, so both an absent value and any stored negative value fall
        // back to defaultValue.
        if (value >= 0) {
            return FlagUtil.hasFlag(value, 1);
        }
        return defaultValue;
    }

    public static void setAppOpenCount(int count) {
         getPreferences().putInt("app_open_count", count);
    }
    public static void setAdRateEnabled(boolean enabled) {
        getPreferences().putBoolean("preference_key_adv_rate", enabled);
    }

    public static void setAdFirstStart(boolean firstStart) {
        getPreferences().putBoolean("preference_key_adv_first_start", firstStart);
    }

    public static void applyConfig(AdSettings mAdConfig) {
        List<AdPanel> panelList = mAdConfig.getPanels();
        Map<String, Object> adConfigMap = new HashMap<>();
        for (AdPanel panel : panelList) {
            // Writes the keys that getIntervalCount reads with the types "main" and "extra".
            adConfigMap.put("interval_" + panel.getName() + "main", panel.getMainInterval());
            adConfigMap.put("interval_" + panel.getName() + "extra", panel.getExtraInterval());
            adConfigMap.put("interstitial_" + panel.getName() + "flags", panel.getInterstitialFlags());
            adConfigMap.put("banner_" + panel.getName(), panel.getBanner());
        }
        adConfigMap.put("gift_dialog_show_style", mAdConfig.getGiftDialogShowStyle());
        // A negative gift interval is skipped, so any value stored earlier stays in place.
        if (mAdConfig.getGiftDialogIntervalCount() >= 0) {
            adConfigMap.put("gift_dialog_interval_count", mAdConfig.getGiftDialogIntervalCount());
        }
        adConfigMap.put("reopen_dialog_interval", mAdConfig.getReopenDialogInterval());
        adConfigMap.put("max_click_count", mAdConfig.getMaxClickCount());
        getPreferences().putAll(adConfigMap);
        // Clears the cache so the next getMaxClickCount reads the value just written.
        maxClickCount = -1;
    }
}
