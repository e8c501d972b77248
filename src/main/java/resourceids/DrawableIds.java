package resourceids;

public abstract class DrawableIds {
    /**
     * Fixed drawable resource identifiers.
     */
    public static int drawableFirst = 2131231237;
    public static int drawableSecond = 2131231241;
}
