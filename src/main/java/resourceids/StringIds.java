package resourceids;

public abstract class StringIds {
    /**
     * Fixed string resource identifiers; the values are not contiguous, so no offset can be
     * computed from them.
     */
    public static int stringFirst = 2131297296;
    public static int stringSecond = 2131297297;
    public static int stringThird = 2131297298;
    public static int stringFourth = 2131297299;
    public static int stringFifth = 2131297300;
    public static int stringSixth = 2131297301;
    public static int stringSeventh = 2131297302;
    public static int stringEighth = 2131297303;
    public static int stringNinth = 2131297304;
    public static int stringTenth = 2131297306;
    public static int stringEleventh = 2131297307;
    public static int stringTwelfth = 2131297310;
    public static int stringThirteenth = 2131297311;
    public static int stringFourteenth = 2131297312;
    public static int stringFifteenth = 2131297313;
    public static int stringSixteenth = 2131297314;
}
