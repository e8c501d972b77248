package resourceids;

public abstract class StyleIds {
    /**
     * Fixed style resource identifiers.
     */
    public static int styleFirst = 2131821412;
    public static int styleSecond = 2131821413;
}
