package resourceids;

import app.resources.R;

public abstract class DrawableIds {
    /**
     * Fixed drawable resource identifiers.
     */
    public static int drawableFirst = 2131231237;
    public static int drawableSecond = 2131231241;

    /**
     * Named resources that the code reads, each resolved from the generated R class.
     */
    public static int checkSelected = R.drawable.check_selected;
    public static int checkUnselected = R.drawable.check_unselected;
    public static int navigationBack = R.drawable.navigation_back;
    public static int orientationAuto = R.drawable.orientation_auto;
    public static int orientationLandscape = R.drawable.orientation_landscape;
    public static int orientationPortrait = R.drawable.orientation_portrait;
}
