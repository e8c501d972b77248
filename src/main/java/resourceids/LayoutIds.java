package resourceids;

public abstract class LayoutIds {
    /**
     * Fixed layout resource identifiers.
     */
    public static int layoutFirst = 2131493356;
    public static int layoutSecond = 2131493357;
    public static int layoutThird = 2131493359;
}
