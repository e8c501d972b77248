package app.resources;

/**
 * Holds the animations that the code reads as {@code AnimResources.x}. Each field takes its value
 * from the generated R class; the fields are static and not final, like those of ResourceIds.
 */
public abstract class AnimResources {
    /**
     * Not a compile-time constant, so these values cannot be used as switch case labels.
     */
    public static int enterAnim = R.anim.enter_anim;
    public static int exitAnim = R.anim.exit_anim;
}
