package app.resources;

/**
 * Holds the styleable attribute arrays and indexes that the code reads as {@code Styleables.x}.
 * Each field takes its value from the generated R class; the fields are static and not final,
 * like those of ResourceIds.
 */
public abstract class Styleables {
    /**
     * This is the attribute array for obtainStyledAttributes; each index below is a position in it
     * and is valid only on a TypedArray obtained with this array.
     */
    public static int[] VideoCutRangeView = R.styleable.VideoCutRangeView;
    /**
     * Read each index with the TypedArray getter that matches its attribute's format, such as
     * getColor or getDimension.
     */
    public static int VideoCutRangeView_borderColor = R.styleable.VideoCutRangeView_borderColor;
    public static int VideoCutRangeView_borderWidth = R.styleable.VideoCutRangeView_borderWidth;
    public static int VideoCutRangeView_endHandle = R.styleable.VideoCutRangeView_endHandle;
    public static int VideoCutRangeView_indicator = R.styleable.VideoCutRangeView_indicator;
    public static int VideoCutRangeView_indicatorSize = R.styleable.VideoCutRangeView_indicatorSize;
    public static int VideoCutRangeView_indicatorSpacing = R.styleable.VideoCutRangeView_indicatorSpacing;
    public static int VideoCutRangeView_maskColor = R.styleable.VideoCutRangeView_maskColor;
    public static int VideoCutRangeView_playheadColor = R.styleable.VideoCutRangeView_playheadColor;
    public static int VideoCutRangeView_playheadWidth = R.styleable.VideoCutRangeView_playheadWidth;
    public static int VideoCutRangeView_startHandle = R.styleable.VideoCutRangeView_startHandle;
}
