package app.resources;

/**
 * Holds the strings that the code reads as {@code StringRes.x}. Each field takes its value from
 * the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class StringRes {
    /**
     * These are string resource ids; pass them to getString rather than showing the number as
     * text.
     */
    public static int action_copy = R.string.action_copy;
    public static int action_unlock = R.string.action_unlock;
    public static int action_view = R.string.action_view;
    public static int add_to_shortcut = R.string.add_to_shortcut;
    public static int change_subtitle_text = R.string.change_subtitle_text;
    public static int menu_no_name = R.string.menu_no_name;
    public static int menu_show_name = R.string.menu_show_name;
    public static int move_to_privacy = R.string.move_to_privacy;
    public static int no_picture = R.string.no_picture;
    public static int preview_rename = R.string.preview_rename;
    public static int preview_rotate = R.string.preview_rotate;
    public static int rotate_180 = R.string.rotate_180;
    public static int rotate_left = R.string.rotate_left;
    public static int rotate_right = R.string.rotate_right;
    public static int select = R.string.select;
    public static int setwallpaper = R.string.setwallpaper;
    public static int slide_show = R.string.slide_show;
    public static int subtitle_text = R.string.subtitle_text;
    public static int text_lock_success = R.string.text_lock_success;
    public static int title_ck = R.string.title_ck;
}
