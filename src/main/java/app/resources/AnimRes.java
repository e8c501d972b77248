package app.resources;

/**
 * Holds the animations that the code reads as {@code AnimRes.x}. Each field takes its value from
 * the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class AnimRes {
    /**
     * These fields are not final, so they can be reassigned at run time; readers get whatever
     * value is current when they read.
     */
    public static int enterAnim = R.anim.enter_anim;
    public static int exitAnim = R.anim.exit_anim;
    public static int hideAnim = R.anim.hide_anim;
    public static int labelEnterAnim = R.anim.label_enter_anim;
    public static int labelExitAnim = R.anim.label_exit_anim;
    public static int showAnim = R.anim.show_anim;
}
