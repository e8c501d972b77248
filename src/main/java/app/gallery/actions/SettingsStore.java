/*
 * Persists the gallery's user settings and lock data as typed key/value pairs in one private
 * SharedPreferences file named "app_sp", reached through the context that AppContext hands out.
 * getInstance hands out one lazily created instance, but that instance keeps no fields of its own.
 * Every getter opens the file and reads one key with a hard-coded default, and every setter opens
 * an editor, writes one key and calls apply. A getter and its setter must use exactly the same key
 * string, or values already stored stop being found. A few setters write more than one key or
 * mirror a value into static fields of DefaultValues.
 */
package app.gallery.actions;

import android.content.SharedPreferences;
import util.AppContext;

public class SettingsStore {

    /**
     * Declared volatile so that a thread which sees a non-null reference in the unlocked check
     * also sees a fully constructed object.
     */
    private static volatile SettingsStore instance;

    private SettingsStore() {
    }

    /**
     * Uses double-checked locking. The outer check skips the lock once the instance exists, and
     * the inner check under the class lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static SettingsStore getInstance() {
        if (instance == null) {
            synchronized (SettingsStore.class) {
                if (instance == null) {
                    instance = new SettingsStore();
                }
            }
        }
        return instance;
    }

    /**
     * Reads a long, so the key must be written with putLong, as setPrivacyLockTime does. Reading a
     * key stored with another type throws ClassCastException. Returns 0 when nothing is stored.
     */
    public long getPrivacyLockTime() {
        // Mode 0 is Context.MODE_PRIVATE. Every method in the class opens the same name "app_sp",
        // so all of them read and write the one file.
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getLong("key_privacy_lock_time", 0L);
    }

    /**
     * The key "key_lock_sytle" must match getLockStyle exactly. apply updates the in-memory copy
     * at once and writes to disk in the background, so a getLockStyle call that follows already
     * sees the new style.
     */
    public void setLockStyle(int style) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_lock_sytle", style)
                .apply();
    }

    /**
     * When the key is unset, the default comes from DefaultValues.defaultPrivacyViewAs, read at
     * call time, so changing that field changes what an unset preference reports.
     */
    public int getPrivacyViewAs() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getInt("key_privacy_view_as", DefaultValues.defaultPrivacyViewAs);
    }

    /**
     * Writes the key that isPreviewMaxBrightness reads, which reports false while the key is
     * unset.
     */
    public void setPreviewMaxBrightness(boolean z) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_preview_max_brightness", z)
                .apply();
    }

    /**
     * Returns the whole stored string as one value, or an empty string before setSearchHistory has
     * stored one. No splitting into entries happens here.
     */
    public String getSearchHistory() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getString("key_search_history", "");
    }

    /**
     * Writes the folder sort type first. Then, only for type 4, it resets the folder reverse flag
     * to false through clearPrivacyFolderSortReverse.
     */
    public void setPrivateFolderSortType(int sortType) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putInt("private_folder_sort_type", sortType)
                .apply();
        // The type and the cleared flag go through two separate editors and apply calls, so they
        // are not one atomic commit. Choosing 4 while the reverse flag is true leaves the flag
        // false, and any other type keeps the flag as it was.
        if (sortType == 4) {
            clearPrivacyFolderSortReverse();
        }
    }

    /**
     * Returns null, not an empty string, when no answer is stored. Passing null to setAnswer
     * removes the key, and this then returns null again.
     */
    public String getAnswer() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getString("answer", null);
    }

    /**
     * Paired with getPrivateGridSortType, whose default is 2 when unset. Unlike
     * setPrivateFolderSortType, this touches no reverse flag.
     */
    public void setPrivateGridSortType(int sortType) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("private_grid_sort_type", sortType)
                .apply();
    }

    /**
     * Returns null when unset, like getAnswer. The question and the answer live under the separate
     * keys "question" and "answer" and are written independently.
     */
    public String getQuestion() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getString("question", null);
    }

    /**
     * Paired with getPrivateSortType, which defaults to 2. The key "private_sort_type" has no
     * "key_" prefix and must stay unchanged to keep values already stored.
     */
    public void setPrivateSortType(int sortType) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("private_sort_type", sortType)
                .apply();
    }

    /**
     * Returns 0 until setSlideAnimType stores a value.
     */
    public int getSlideAnimType() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_slide_anim_type", 0);
    }

    /**
     * Overwrites the whole history string in one write. A null value removes the key, so
     * getSearchHistory falls back to its default.
     */
    public void setSearchHistory(String value) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putString("key_search_history", value)
                .apply();
    }

    /**
     * Returns 2 when no slide mode is stored.
     */
    public int getSlideMode() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_slide_mode", 2);
    }

    /**
     * Stores an int under "slide_time", the key getSlideTime reads with a default of 3. There is
     * no range check, so zero or negative values are stored as given.
     */
    public void setSlideTime(int time) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putInt("slide_time", time)
                .apply();
    }

    public int getSlideTime() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("slide_time", 3);
    }

    /**
     * There is no bounds check, so any int, including 0 or a negative value, is stored and later
     * returned by getTrashTime, whose unset default is 30.
     */
    public void setTrashTime(int time) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putInt("trash_time", time)
                .apply();
    }

    /**
     * -1 is the getInt default here, so it means nothing is stored or -1 was stored explicitly. In
     * either case the method falls back to the day/night flag.
     */
    public int getThemeMode() {
        int mode = AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("theme_mode", -1);
        if (mode == -1) {
            // For example, with no theme_mode and key_day_night true, this returns 2. With
            // key_day_night false or unset, it returns 1.
            return isDayNight() ? 2 : 1;
        }
        return mode;
    }

    /**
     * Writes false, which equals the default isPrivacyFolderSortReverse returns for an unset key,
     * so the result reads the same as a fresh store.
     */
    public void clearPrivacyFolderSortReverse() {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putBoolean("key_privacy_folder_sort_reverse", false)
                .apply();
    }

    /**
     * Returns -1 when no skin is stored. setAppSkin writes the same key.
     */
    public int getAppSkin() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_app_skin", -1);
    }

    /**
     * Paired with getAlbumImageSortType, which returns 3 while the key is unset.
     */
    public void setAlbumImageSortType(int sortType) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_album_image_sort_type", sortType)
                .apply();
    }

    /**
     * Returns 30 until setTrashTime has stored a value.
     */
    public int getTrashTime() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("trash_time", 30);
    }

    /**
     * Writes the key that getSlideAnimType reads with a default of 0.
     */
    public void setSlideAnimType(int type) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_slide_anim_type", type)
                .apply();
    }

    /**
     * Unlike most flags in this class, this defaults to true, so album images read as reversed
     * until setAlbumImageSortReverse(false) is stored.
     */
    public boolean isAlbumImageSortReverse() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_album_image_sort_reverse", true);
    }

    /**
     * Paired with getSlideMode. The int is stored as given, with no validation.
     */
    public void setSlideMode(int mode) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_slide_mode", mode)
                .apply();
    }

    /**
     * Defaults to true when unset. setAlbumImageTimeline writes the same key.
     */
    public boolean isAlbumImageTimeline() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_is_album_image_timeline", true);
    }

    /**
     * First updates the static DefaultValues.albumViewSize, then persists the size, which keeps
     * that static copy in step with the stored value in this process. getAlbumViewSize reads the
     * preference, not the field.
     */
    public void setAlbumViewSize(int size) {
        app.gallery.actions.DefaultValues.albumViewSize = size;
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_album_view_size", size)
                .apply();
    }

    /**
     * Returns false until setViewAsList(true) has been stored.
     */
    public boolean isViewAsList() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_is_view_as_list", false);
    }

    public void setAlbumImageTimeline(boolean timeline) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_is_album_image_timeline", timeline)
                .apply();
    }

    /**
     * Defaults to true, so GIF auto-play reads as on in a fresh store.
     */
    public boolean isAutoPlayGif() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_auto_play_gif", true);
    }

    /**
     * 0 is also the getImageAutoColumn default, and setViewSize writes 0 here every time the view
     * size is set.
     */
    public void setImageAutoColumn(int column) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_image_auto_column", column)
                .apply();
    }

    /**
     * Whether the player screen closes once a video has played to its end; off unless stored.
     */
    public boolean isFinishOnComplete() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_finish_on_complete", false);
    }

    /**
     * Uses the key "is_auto_slide", which has no "key_" prefix, and defaults to false.
     */
    public boolean isAutoSlide() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_auto_slide", false);
    }

    /**
     * The int is stored as given. getCloseTip returns 0 while the key is unset.
     */
    public void setCloseTip(int tip) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_close_tip", tip)
                .apply();
    }

    /**
     * Defaults to false, unlike isAutoPlayGif, which defaults to true.
     */
    public boolean isAutoPlayVideo() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_auto_play_video", false);
    }

    /**
     * Read back by getDateViewType, whose unset default comes from DefaultValues.dateViewType.
     */
    public void setDateViewType(int type) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_date_view_type", type)
                .apply();
    }

    public boolean isDisplayFileName() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_display_file_name", false);
    }

    /**
     * Writes the key that isDisplayFileName reads, which reports false while the key is unset.
     */
    public void setDisplayFileName(boolean display) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putBoolean("key_display_file_name", display)
                .apply();
    }

    /**
     * Returns true until setFirstOpen(false) is stored, so a fresh store or cleared app data
     * reports a first open.
     */
    public boolean isFirstOpen() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_is_first_open", true);
    }

    public void setFirstOpen(boolean firstOpen) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_is_first_open", firstOpen)
                .apply();
    }

    /**
     * Returns true until setFirstSetSecurity(false) has been stored.
     */
    public boolean isFirstSetSecurity() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_first_set_security", true);
    }

    public void setFirstSetSecurity(boolean firstSet) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_first_set_security", firstSet)
                .apply();
    }

    /**
     * Returns false when unset. The key "is_hide_privacy_tab" has no "key_" prefix, and
     * setHidePrivacyTab uses the same spelling.
     */
    public boolean isHidePrivacyTab() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_hide_privacy_tab", false);
    }

    /**
     * Makes three writes in order: the static DefaultValues.viewSize, the preference
     * key_view_size, then key_image_auto_column. The two preference writes are separate edits, not
     * one atomic commit.
     */
    public void setViewSize(int size) {
        app.gallery.actions.DefaultValues.viewSize = size;
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_view_size", size)
                .apply();
        // Resets the auto column on every call, even when the size is unchanged, so a stored auto
        // column never outlives a size change.
        setImageAutoColumn(0);
    }

    public boolean isHideTrash() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_hide_trash", false);
    }

    /**
     * Writes the flag that isAlbumImageSortReverse reads. Passing true matches the unset default.
     */
    public void setAlbumImageSortReverse(boolean reverse) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_album_image_sort_reverse", reverse)
                .apply();
    }

    /**
     * Returns false when unset. setLockImmediately writes the same key.
     */
    public boolean isLockImmediately() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getBoolean("key_lock_immediately", false);
    }

    public void setHidePrivacyTab(boolean hide) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putBoolean("is_hide_privacy_tab", hide)
                .apply();
    }

    /**
     * Defaults to true, so this setting reads as on until false is stored.
     */
    public boolean isLockWhenLeaveFolder() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getBoolean("key_lock_when_leave_folder", true);
    }

    /**
     * Writes the main-album flag. It has its own key, separate from the other-album flag that
     * setOtherAlbumSortReverse writes.
     */
    public void setMainAlbumSortReverse(boolean reverse) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_main_album_sort_reverse", reverse)
                .apply();
    }

    /**
     * Defaults to false, while isOtherAlbumSortReverse defaults to true, so the two reverse flags
     * start out different.
     */
    public boolean isMainAlbumSortReverse() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getBoolean("key_main_album_sort_reverse", false);
    }

    public void setOtherAlbumSortReverse(boolean reverse) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_other_album_sort_reverse", reverse)
                .apply();
    }

    /**
     * getThemeMode uses this to choose 2 or 1 when no theme mode is stored. Defaults to false.
     */
    public boolean isDayNight() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getBoolean("key_day_night", false);
    }

    /**
     * The index is stored as given, and getLastIndex returns 0 while the key is unset.
     */
    public void setLastIndex(int index) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_last_index", index)
                .apply();
    }

    public void setAutoPlayVideo(boolean autoPlay) {
        AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_auto_play_video", autoPlay)
                .apply();
    }

    /**
     * Defaults to true, unlike isMainAlbumSortReverse.
     */
    public boolean isOtherAlbumSortReverse() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_other_album_sort_reverse", true);
    }

    public void setLockImmediately(boolean lock) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_lock_immediately", lock)
                .apply();
    }

    /**
     * Writes the key that isEnableFingerprint reads with a default of false.
     */
    public void setEnableFingerprint(boolean enable) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putBoolean("key_enable_fingerprint", enable)
                .apply();
    }

    public boolean isPreviewMaxBrightness() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getBoolean("key_preview_max_brightness", false);
    }

    public void setLockWhenLeaveFolder(boolean lock) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_lock_when_leave_folder", lock)
                .apply();
    }

    /**
     * Reads the current flag, which is false when unset, and stores its negation. The first toggle
     * on a fresh store writes true and a second writes false. The read and the write are separate
     * steps, not one atomic update.
     */
    public void togglePrivacyFolderSortReverse() {
        boolean newSortReverse = !isPrivacyFolderSortReverse();
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("app_sp", 0)
                    .edit();
            editor.putBoolean("key_privacy_folder_sort_reverse", newSortReverse)
                    .apply();
    }

    public boolean isPrivacyFolderSortReverse() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_privacy_folder_sort_reverse", false);
    }

    /**
     * Stores a plain boolean that isMiuiShortcutPermission reads with a default of false.
     */
    public void setMiuiShortcutPermission(boolean hasMiui) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_miui_shortcut_permission", hasMiui)
                .apply();
    }

    /**
     * Does the same read, negate and write as the folder toggle. Because the grid flag defaults to
     * true, the first toggle on a fresh store writes false.
     */
    public void togglePrivacyGridSortReverse() {
        boolean newSortReverse = !isPrivacyGridSortReverse();
        AppContext.getInstance().getContext()
                        .getSharedPreferences("app_sp", 0)
                        .edit()
                        .putBoolean("key_privacy_grid_sort_reverse", newSortReverse)
                        .apply();
    }

    public boolean isPrivacyGridSortReverse() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_privacy_grid_sort_reverse", true);
    }

    /**
     * Paired with getAlbumSortType, which returns 0 while the key is unset.
     */
    public void setAlbumSortType(int sortType) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_album_sort_type", sortType)
                .apply();
    }

    public boolean isEnableFingerprint() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_enable_fingerprint", false);
    }

    /**
     * Returns false while key_replace_collage_path_version is unset.
     */
    public boolean isReplaceCollagePathVersion() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_replace_collage_path_version", false);
    }

    /**
     * Changing this flag only changes getThemeMode's result while no theme_mode is stored.
     */
    public void setDayNight(boolean dayNight) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_day_night", dayNight)
                .apply();
    }

    /**
     * Defaults to 3 when unset. setAlbumViewSize also copies the value into
     * DefaultValues.albumViewSize.
     */
    public int getAlbumViewSize() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_album_view_size", 3);
    }

    /**
     * Defaults to true. setShowLocation writes the same key.
     */
    public boolean isShowLocation() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_show_location", true);
    }

    /**
     * Writes the key that getOtherAlbumSortType reads with a default of 1.
     */
    public void setOtherAlbumSortType(int sortType) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_other_album_sort_type", sortType)
                .apply();
    }

    /**
     * Defaults to 3 and shares its key with setAlbumImageSortType.
     */
    public int getAlbumImageSortType() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_album_image_sort_type", 3);
    }

    /**
     * Defaults to false. The key "is_show_pic_addr" has no "key_" prefix.
     */
    public boolean isShowPicAddr() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_show_pic_addr", false);
    }

    /**
     * Writes the key that getPrivacyExpand reads with a default of 1.
     */
    public void setPrivacyExpand(int expand) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_privacy_expand", expand)
                .apply();
    }

    /**
     * Returns 0 when unset, and setViewSize resets the key to this same value.
     */
    public int getImageAutoColumn() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_image_auto_column", 0);
    }

    /**
     * Defaults to true, unlike isShowPicAddr.
     */
    public boolean isShowPicTime() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_show_pic_time", true);
    }

    /**
     * Stored with putLong under the key getPrivacyLockTime reads with getLong. Storing any other
     * type under this key would make that getter throw ClassCastException.
     */
    public void setPrivacyLockTime(long lockTime) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putLong("key_privacy_lock_time", lockTime)
                .apply();
    }

    /**
     * Defaults to 8 when unset. Its key is separate from slide_time, whose default is 3.
     */
    public int getAutoSlideTime() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("auto_slide_time", 8);
    }

    /**
     * Defaults to true. setShowSdLogo writes the same key.
     */
    public boolean isShowSdLogo() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_is_show_sd_logo", true);
    }

    /**
     * Once stored, the value replaces the DefaultValues fallback that getPrivacyViewAs otherwise
     * returns.
     */
    public void setPrivacyViewAs(int viewAs) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_privacy_view_as", viewAs)
                .apply();
    }

    public int getCloseTip() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_close_tip", 0);
    }

    /**
     * Defaults to false. setSlideExcludeGif writes the same key.
     */
    public boolean isSlideExcludeGif() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_slide_exclude_gif", false);
    }

    /**
     * Passing null removes the key, and getAnswer then returns null.
     */
    public void setAnswer(String answer) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putString("answer", answer)
                .apply();
    }

    /**
     * The unset default is read from DefaultValues.dateViewType at each call.
     */
    public int getDateViewType() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_date_view_type", app.gallery.actions.DefaultValues.dateViewType);
    }

    /**
     * Defaults to false. setSlideExcludeVideo writes the same key.
     */
    public boolean isSlideExcludeVideo() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_slide_exclude_video", false);
    }

    /**
     * Passing null removes the key, and getQuestion then returns null.
     */
    public void setQuestion(String question) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putString("question", question)
                .apply();
    }

    /**
     * Defaults to 4 when unset. setViewSize also mirrors the value into DefaultValues.viewSize.
     */
    public int getViewSize() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_view_size", 4);
    }

    /**
     * Defaults to false. setUseEnglish writes the same key.
     */
    public boolean isUseEnglish() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_is_use_english", false);
    }

    public void setSlideExcludeGif(boolean exclude) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_slide_exclude_gif", exclude)
                .apply();
    }

    /**
     * Defaults to true. setVideoAlbumShowType writes the same key.
     */
    public boolean isVideoAlbumShowType() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("key_video_album_show_type", true);
    }

    public void setSlideExcludeVideo(boolean exclude) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_slide_exclude_video", exclude)
                .apply();
    }

    /**
     * Defaults to false. The key "is_hide_pic" has no "key_" prefix.
     */
    public boolean isHidePic() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_hide_pic", false);
    }

    public void setViewAsList(boolean viewAsList) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putBoolean("key_is_view_as_list", viewAsList)
                .apply();
    }

    /**
     * Storing -1 reads the same as unset: getThemeMode then falls back to the day/night flag.
     */
    public void setThemeMode(int mode) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("theme_mode", mode)
                .apply();
    }

    /**
     * Defaults to false. setHideVideo writes the same key.
     */
    public boolean isHideVideo() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getBoolean("is_hide_video", false);
    }

    public void setAutoPlayGif(boolean autoPlayGif) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().
                    getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("key_auto_play_gif", autoPlayGif).apply();
    }

    /**
     * Writing -1 gives the same reading getAppSkin returns for an unset key.
     */
    public void setAppSkin(int skin) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putInt("key_app_skin", skin)
                .apply();
    }

    /**
     * Returns 0 until setLastIndex stores a value.
     */
    public int getLastIndex() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_last_index", 0);
    }

    /**
     * The int is stored as given under "auto_slide_time", which getAutoSlideTime reads with a
     * default of 8.
     */
    public void setAutoSlideTime(int time) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit();
        editor.putInt("auto_slide_time", time)
                .apply();
    }

    public void setUseEnglish(boolean useEnglish) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_is_use_english", useEnglish)
                .apply();
    }

    /**
     * Returns null when nothing is stored under "password". Otherwise it returns the string
     * exactly as setPassword stored it.
     */
    public String getPassword() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getString("password", null);
    }

    public void setAutoSlide(boolean autoSlide) {
        SharedPreferences.Editor edit = AppContext.getInstance().getContext().
                    getSharedPreferences("app_sp", 0)
                    .edit();
        edit.putBoolean("is_auto_slide", autoSlide).apply();
    }

    public void setVideoAlbumShowType(boolean showType) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_video_album_show_type", showType)
                .apply();
    }

    /**
     * Returns null when unset. The pattern has its own key, apart from "password", so both can be
     * stored at once.
     */
    public String getPattern() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getString("pattern", null);
    }

    public void setHidePic(boolean hidePic) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("is_hide_pic", hidePic).apply();
    }

    /**
     * Defaults to 1. The key spelled "key_lock_sytle" is shared with setLockStyle and must stay
     * identical in both.
     */
    public int getLockStyle() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("key_lock_sytle", 1);
    }

    public void setHideTrash(boolean hideTrash) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("is_hide_trash", hideTrash).apply();
    }

    /**
     * Defaults to false. setMiuiShortcutPermission writes the same key.
     */
    public boolean isMiuiShortcutPermission() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getBoolean("key_miui_shortcut_permission", false);
    }

    public void setHideVideo(boolean hideVideo) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("is_hide_video", hideVideo).apply();
    }

    /**
     * Returns 0 until setAlbumSortType stores a value.
     */
    public int getAlbumSortType() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getInt("key_album_sort_type", 0);
    }

    public void setShowLocation(boolean showLocation) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("key_show_location", showLocation).apply();
    }

    /**
     * Defaults to 1. setOtherAlbumSortType writes the same key.
     */
    public int getOtherAlbumSortType() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getInt("key_other_album_sort_type", 1);
    }

    public void setShowPicAddr(boolean showPicAddr) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext().
                    getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("is_show_pic_addr", showPicAddr).apply();
    }

    /**
     * Returns 1 until setPrivacyExpand stores a value.
     */
    public int getPrivacyExpand() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getInt("key_privacy_expand", 1);
    }

    public void setShowPicTime(boolean showTime) {
        SharedPreferences.Editor editor = AppContext.getInstance().getContext()
                    .getSharedPreferences("app_sp", 0)
                    .edit();
        editor.putBoolean("is_show_pic_time", showTime).apply();
    }

    /**
     * Defaults to 3. Writing type 4 through setPrivateFolderSortType also clears the folder
     * reverse flag.
     */
    public int getPrivateFolderSortType() {
        return AppContext.getInstance().getContext().
                getSharedPreferences("app_sp", 0)
                .getInt("private_folder_sort_type", 3);
    }

    public void setShowSdLogo(boolean showLogo) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putBoolean("key_is_show_sd_logo", showLogo)
                .apply();
    }

    /**
     * Defaults to 2, the same default as getPrivateSortType, but the two are stored under separate
     * keys.
     */
    public int getPrivateGridSortType() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getInt("private_grid_sort_type", 2);
    }

    /**
     * Passing null removes the key, after which getPassword returns null.
     */
    public void setPassword(String password) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putString("password", password)
                .apply();
    }

    public int getPrivateSortType() {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .getInt("private_sort_type", 2);
    }

    /**
     * Passing null removes the key, so getPattern then returns null.
     */
    public void setPattern(String pattern) {
        AppContext.getInstance().getContext()
                .getSharedPreferences("app_sp", 0)
                .edit()
                .putString("pattern", pattern)
                .apply();
    }

}
