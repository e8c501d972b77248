/*
 * Gathers the layout resource ids of the generated R class into shared static fields, read through
 * this class. Each value is copied from R once, when the class is first initialized. Because the
 * fields are not final, they are not compile-time constants. They cannot serve as switch case
 * labels, and an assignment to one is seen by all code that reads it afterwards.
 */
package app.resources;

/**
 * Holds the layouts that the code reads as {@code Layouts.x}. Each field takes its value from the
 * generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class Layouts {
    /**
     * Most field names match their R.layout entry exactly, but some camelCase fields use a
     * different name. For example, activityDetailAlbum reads activity_detail_album and bottomBar
     * reads bottom_bar_group_list, so a search by layout file name has to look at the right-hand
     * side.
     */
    public static int activity_address_album = R.layout.activity_address_album;
    public static int activity_album_image_layout = R.layout.activity_album_image_layout;
    public static int activity_group_list = R.layout.activity_group_list;
    public static int activity_group_operation = R.layout.activity_group_operation;
    public static int activity_lock = R.layout.activity_lock;
    public static int activity_move_to_album = R.layout.activity_move_to_album;
    public static int activity_move_to_privacy_album = R.layout.activity_move_to_privacy_album;
    public static int activity_new_scan = R.layout.activity_new_scan;
    public static int activity_share = R.layout.activity_share;
    /**
     * Each R.layout name comes from a layout file under res/layout. Renaming that file changes its
     * R.layout name and breaks the matching line here at compile time.
     */
    public static int activityDetailAlbum = R.layout.activity_detail_album;
    public static int activityDetailLabel = R.layout.activity_detail_label;
    public static int activityExcludeAlbum = R.layout.activity_exclude_album;
    public static int base_theme_custom_toolbar = R.layout.base_theme_custom_toolbar;
    public static int bottomBar = R.layout.bottom_bar_group_list;
    public static int dialog_auto_dismiss = R.layout.dialog_auto_dismiss;
    public static int dialog_choice = R.layout.dialog_choice;
    public static int dialog_column_count = R.layout.dialog_column_count;
    public static int dialog_confirm = R.layout.dialog_confirm;
    public static int dialog_duration = R.layout.dialog_duration;
    public static int dialog_message = R.layout.dialog_message;
    public static int dialog_progress = R.layout.dialog_progress;
    public static int dialog_sort = R.layout.dialog_sort;
    public static int dialog_subtitle_select = R.layout.dialog_subtitle_select;
    public static int dialog_text = R.layout.dialog_text;
    public static int dialog_text_edit = R.layout.dialog_text_edit;
    public static int dialog_theme_color = R.layout.dialog_theme_color;
    public static int dialog_yes_no = R.layout.dialog_yes_no;
    public static int gallery_list_item_group = R.layout.gallery_list_item_group;
    public static int gallery_list_item_image = R.layout.gallery_list_item_image;
    public static int group_toolbar = R.layout.group_toolbar;
    /**
     * item_add_album and item_recycler_add_album are separate layout files with separate ids, as
     * are item_album and item_recycler_album. Changing one file of a pair does not change the
     * other.
     */
    public static int item_add_album = R.layout.item_add_album;
    public static int item_album = R.layout.item_album;
    public static int item_keyword = R.layout.item_keyword;
    public static int item_recycler_add_album = R.layout.item_recycler_add_album;
    public static int item_recycler_album = R.layout.item_recycler_album;
    public static int item_share_app = R.layout.item_share_app;
    public static int item_share_image = R.layout.item_share_image;
    public static int item_subtitle_select = R.layout.item_subtitle_select;
    public static int itemExcludeAlbum = R.layout.item_exclude_album;
    public static int layout_album_header = R.layout.layout_album_header;
    public static int layout_brightness = R.layout.layout_brightness;
    public static int layout_fast_forward = R.layout.layout_fast_forward;
    public static int layout_pager_activity = R.layout.layout_pager_activity;
    public static int layout_photo_preview = R.layout.layout_photo_preview;
    public static int layout_screenshot = R.layout.layout_screenshot;
    public static int layout_search = R.layout.layout_search;
    public static int layout_select_privacy_activity = R.layout.layout_select_privacy_activity;
    public static int layout_toolbar_actions = R.layout.layout_toolbar_actions;
    public static int layout_volume = R.layout.layout_volume;
    public static int new_layout_video = R.layout.new_layout_video;
    /**
     * privacyPage and toolbarContent differ from their resources, privacy_page and
     * toolbar_content, only in case style.
     */
    public static int privacyPage = R.layout.privacy_page;
    public static int toolbar_group_list = R.layout.toolbar_group_list;
    public static int toolbar_search_title = R.layout.toolbar_search_title;
    public static int toolbarContent = R.layout.toolbar_content;
    public static int video_floating_window = R.layout.video_floating_window;
}
