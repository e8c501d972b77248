package picker;

import app.resources.R;

/**
 * Labels of the slideshow pickers, indexed like the stored settings: optionNames for the slide
 * mode of OptionPickerDialog (0 once, 1 reverse, 2 loop, 3 shuffle) and colorNames for the slide
 * transition of ColorPickerDialog (0 fade, 1 slide, 2 zoom, 3 rotate, 4 slide up, 5 random).
 */
public abstract class PickerNames {
    /**
     * The order must match the stored mode values. Index 3, shuffle, uses the random label.
     */
    public static int[] optionNames = {
            R.string.lb_mode_once, R.string.lb_mode_reverse, R.string.lb_mode_loop, R.string.lb_mode_random
    };
    /**
     * The order must match the stored transition values. Index 5 is random.
     */
    public static int[] colorNames = {
            R.string.lb_anim_fade, R.string.lb_anim_slide, R.string.lb_anim_zoom, R.string.lb_anim_rotate,
            R.string.lb_anim_slide_up, R.string.lb_anim_random
    };
}
