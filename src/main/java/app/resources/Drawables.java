package app.resources;

/**
 * Holds the drawables that the code reads as {@code Drawables.x}. Each field takes its value from
 * the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class Drawables {
    /**
     * These fields are not final and not constants, so a switch on a drawable id cannot use them
     * as case labels.
     */
    public static int default_cover = R.drawable.default_cover;
    public static int dialog_background = R.drawable.dialog_background;
    public static int exc_screen_brightness = R.drawable.exc_screen_brightness;
    public static int exc_screen_brightness_mini = R.drawable.exc_screen_brightness_mini;
    public static int gallery_image_item_src_check = R.drawable.gallery_image_item_src_check;
    public static int gallery_image_item_src_check_on = R.drawable.gallery_image_item_src_check_on;
    public static int gallery_list_item_img_check_d = R.drawable.gallery_list_item_img_check_d;
    public static int gallery_list_item_img_check_p = R.drawable.gallery_list_item_img_check_p;
    public static int header_disabled = R.drawable.header_disabled;
    public static int header_enabled = R.drawable.header_enabled;
    public static int ic_close = R.drawable.ic_close;
    public static int ic_search = R.drawable.ic_search;
    public static int ic_svg_back = R.drawable.ic_svg_back;
    /**
     * These two switch to camel case, while the resources stay ic_add_label and ic_edit_label, so
     * searching for the field name alone misses the resource name.
     */
    public static int icAddLabel = R.drawable.ic_add_label;
    public static int icEditLabel = R.drawable.ic_edit_label;
    public static int vector_close = R.drawable.vector_close;
    public static int vector_search = R.drawable.vector_search;
}
