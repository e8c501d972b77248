/*
 * Stores the player's user settings in the private videoplayer_preference SharedPreferences file
 * behind a lazily created singleton. Each setter writes one key with apply(), so later getters see
 * the value at once while the disk write happens asynchronously; each getter supplies its own
 * default when the key is absent. getEdgeType derives the subtitle edge from the shadow and border
 * settings instead of reading a stored key.
 */
package app.player;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

public class VideoPreferences {
    private final SharedPreferences preferences;
    private static VideoPreferences instance;

    private VideoPreferences() {
        this.preferences = AppContext.getInstance().getContext().getSharedPreferences("videoplayer_preference", Context.MODE_PRIVATE);
    }

    public static VideoPreferences getInstance() {
        if (instance == null) {
            synchronized (VideoPreferences.class) {
                if (instance == null) {
                    instance = new VideoPreferences();
                }
            }
        }
        return instance;
    }

    public void setFastForwardTime(int secondsForward) {
        // The value is stored as given, with no range check; the getter returns 10 when nothing
        // has been stored.
        preferences.edit().putInt("fast_forward_time", secondsForward).apply();
    }

    public int getFastForwardTime() {
        return preferences.getInt("fast_forward_time", 10);
    }

    public void setDoubleTapEnabled(boolean enabled) {
        preferences.edit().putBoolean("double_tap_enable", enabled).apply();
    }

    public boolean isDoubleTapEnabled() {
        return preferences.getBoolean("double_tap_enable", false);
    }

    public boolean isFirstTimeVideo() {
        // Stays true until markFirstTimeVideoDone writes false; nothing in this class sets it
        // back.
        return preferences.getBoolean("first_time_video", true);
    }

    public void markFirstTimeVideoDone() {
        preferences.edit().putBoolean("first_time_video", false).apply();
    }

    public void setLongPressSpeedEnabled(boolean enabled) {
        preferences.edit().putBoolean("long_press_speed_enable", enabled).apply();
    }

    public boolean isLongPressSpeedEnabled() {
        return preferences.getBoolean("long_press_speed_enable", true);
    }

    public void setPlayBrightness(float brightness) {
        preferences.edit().putFloat("play_brightness_value", brightness).apply();
    }

    public float getPlayBrightness() {
        // Returns -1.0f until a brightness is stored, so a negative result marks the unset case.
        return preferences.getFloat("play_brightness_value", -1.0f);
    }

    public void setPlayLoopType(int loopType) {
        preferences.edit().putInt("play_loop_type", loopType).apply();
    }

    public int getPlayLoopType() {
        // The default 0 makes PlaybackController.onCompletion prepare the same item again from
        // position 0, and 2 advances through the list.
        return preferences.getInt("play_loop_type", 0);
    }

    public void setPlayResumeType(int resumeType) {
        preferences.edit().putInt("play_resume_type", resumeType).apply();
    }

    public int getPlayResumeType() {
        return preferences.getInt("play_resume_type", 2);
    }

    public void setRememberBrightness(boolean remember) {
        preferences.edit().putBoolean("play_remember_brightness", remember).apply();
    }

    public boolean isRememberBrightness() {
        return preferences.getBoolean("play_remember_brightness", true);
    }

    public void setScreenOrientation(int orientation) {
        preferences.edit().putInt("screen_orientation", orientation).apply();
    }

    public int getScreenOrientation() {
        // The default 0 falls into the "any other value" case in VideoLayoutHelper: the auto icon
        // and requested orientation 4.
        return preferences.getInt("screen_orientation", 0);
    }

    public void setSubtitleAlignment(int alignment) {
        preferences.edit().putInt("subtitle_alignment", alignment).apply();
    }

    public int getSubtitleAlignment() {
        return preferences.getInt("subtitle_alignment", 1);
    }

    public void setSubtitleAlpha(float alpha) {
        preferences.edit().putFloat("subtitle_alpha", alpha).apply();
    }

    public float getSubtitleAlpha() {
        return preferences.getFloat("subtitle_alpha", 1.0f);
    }

    public void setSubtitleBackgroundAlpha(float alpha) {
        preferences.edit().putFloat("subtitle_background_alpha", alpha).apply();
    }

    public float getSubtitleBackgroundAlpha() {
        return preferences.getFloat("subtitle_background_alpha", 1.0f);
    }

    public void setSubtitleBackgroundColor(int color) {
        preferences.edit().putInt("subtitle_background_color", color).apply();
    }

    public int getSubtitleBackgroundColor() {
        // Colours are packed ARGB ints, and the default 0 is fully transparent.
        return preferences.getInt("subtitle_background_color", 0);
    }

    public void setSubtitleBorderColor(int color) {
        preferences.edit().putInt("subtitle_border_color", color).apply();
    }

    public int getSubtitleBorderColor() {
        return preferences.getInt("subtitle_border_color", 0);
    }

    public void setSubtitleBorderSize(int size) {
        preferences.edit().putInt("subtitle_border_size", size).apply();
    }

    public int getSubtitleBorderSize() {
        return preferences.getInt("subtitle_border_size", 10);
    }

    public void setSubtitleColor(int color) {
        preferences.edit().putInt("subtitle_color", color).apply();
    }

    public int getSubtitleColor() {
        // The default -1 has every bit set, which is opaque white as an ARGB int.
        return preferences.getInt("subtitle_color", -1);
    }

    public void setSubtitleEnabled(boolean enabled) {
        preferences.edit().putBoolean("subtitle_enable", enabled).apply();
    }

    public boolean isSubtitleEnabled() {
        return this.preferences.getBoolean("subtitle_enable", true);
    }

    private String getSubtitleLanguageKey() {
        // Both setSubtitleLanguage and getSubtitleLanguage take the key from here, so they always
        // use the same key.
        return "subtitle_language";
    }

    public void setSubtitleLanguage(String language) {
        preferences.edit().putString(getSubtitleLanguageKey(), language).apply();
    }

    public String getSubtitleLanguage() {
        // Returns null until a language has been chosen.
        return this.preferences.getString(getSubtitleLanguageKey(), null);
    }

    public void setSubtitleShadowEnabled(boolean enabled) {
        preferences.edit().putBoolean("subtitle_shadow_enable", enabled).apply();
    }

    public boolean isSubtitleShadowEnabled() {
        // The shadow is off by default, so getEdgeType goes on to the border test unless the
        // shadow is enabled.
        return this.preferences.getBoolean("subtitle_shadow_enable", false);
    }

    public void setSubtitleShadowSize(int size) {
        preferences.edit().putInt("subtitle_shadow_size", size).apply();
    }

    public int getSubtitleShadowSize() {
        return preferences.getInt("subtitle_shadow_size", 5);
    }

    /**
     * Subtitle font: 0 default, 1 sans serif, 2 serif, 3 monospace (see SubtitleView.applyFont).
     */
    public int getFontIndex() {
        return preferences.getInt("subtitle_font_index", 0);
    }

    /**
     * A font file chosen for the subtitles; null for the indexed font.
     */
    public String getFontPath() {
        return preferences.getString("subtitle_font_path", null);
    }

    /**
     * Edge drawn around the subtitle letters, from the shadow and border settings: 2 (drop shadow)
     * while the shadow is on, else 1 (outline) when a visible border colour and size are set, else
     * 0 (none). The edge colour is the border colour.
     */
    public int getEdgeType() {
        if (isSubtitleShadowEnabled()) {
            return 2;
        }
        // The top 8 bits of the ARGB colour are its alpha, so a fully transparent border counts as
        // no border. Example: 0x00FF0000 with size 10 gives 0, and 0xFFFF0000 with size 10 gives
        // 1; the defaults, colour 0 and size 10, give 0.
        return (getSubtitleBorderColor() >>> 24) != 0 && getSubtitleBorderSize() > 0 ? 1 : 0;
    }

    public void setSubtitleSize(int size) {
        preferences.edit().putInt("subtitle_size", size).apply();
    }

    public int getSubtitleSize() {
        return preferences.getInt("subtitle_size", 16);
    }

    public void setAutoPlayVideoMute(boolean enabled) {
        preferences.edit().putBoolean("key_auto_play_video_mute", enabled).apply();
    }

    public boolean isAutoPlayVideoMute() {
        return preferences.getBoolean("key_auto_play_video_mute", false);
    }
}
