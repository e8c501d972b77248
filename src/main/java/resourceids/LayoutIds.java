/*
 * Layout resource ids in two forms: three fixed numeric values and named fields read from the
 * generated R class. Every field is public static and not final, so any code can reassign one at
 * run time, and readers see the latest value.
 */
package resourceids;

import app.resources.R;

public abstract class LayoutIds {
    /**
     * These literals do not follow resource changes; they stay valid only while the built resource
     * table assigns the same numbers.
     */
    public static int layoutFirst = 2131493356;
    public static int layoutSecond = 2131493357;
    public static int layoutThird = 2131493359;

    /**
     * Named resources that the code reads, each resolved from the generated R class.
     */
    public static int activityScan = R.layout.activity_scan;
    public static int activityScanResult = R.layout.activity_scan_result;
    public static int activitySecuritySetting = R.layout.activity_security_setting;
    /**
     * These fields keep the resource's own snake_case name, unlike their camelCase neighbours.
     */
    public static int layout_settings_prompt = R.layout.layout_settings_prompt;
    public static int layout_sleep_timer = R.layout.layout_sleep_timer;
    public static int layout_subtitle_download = R.layout.layout_subtitle_download;
    /**
     * Several field names differ from their resource names, for example layoutAlbumItem and
     * layout_grouped_album_item, or layoutBottomBar and layout_main_photo_bottom_bar, so trace a
     * layout by its resource name.
     */
    public static int layoutAlbumItem = R.layout.layout_grouped_album_item;
    public static int layoutBottomBar = R.layout.layout_main_photo_bottom_bar;
    public static int layoutGroupGridPage = R.layout.layout_group_grid_page;
    public static int layoutHeaderItem = R.layout.layout_header_item;
    public static int layoutImageGroupItem = R.layout.layout_image_group_item;
    public static int layoutImageItem = R.layout.layout_grouped_image_item;
    public static int layoutMainPhotoPage = R.layout.layout_main_photo_page;
    public static int layoutPrivacyAlbumPage = R.layout.layout_privacy_album_page;
    public static int layoutToolbar = R.layout.layout_toolbar;
    public static int scanResultToolbar = R.layout.scan_result_toolbar;
}
