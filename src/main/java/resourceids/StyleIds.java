package resourceids;

import app.resources.R;

public abstract class StyleIds {
    /**
     * Fixed style resource identifiers.
     */
    public static int styleFirst = 2131821412;
    public static int styleSecond = 2131821413;

    /**
     * Named resources that the code reads, each resolved from the generated R class.
     */
    public static int subtitleStyle = R.style.subtitleStyle;
}
