package com.prisario.gallery.view.square;

/**
 * The shape a {@link SquareFrameLayout} keeps: which side is given by the parent and the ratio of
 * width to height. With {@link #FIXED_WIDTH} the height follows the width, with
 * {@link #FIXED_HEIGHT} the width follows the height (as in a horizontal strip).
 */
public class SquareSize {

    /** The width comes from the parent; height = width / ratio. */
    public static final int FIXED_WIDTH = 0;
    /** The height comes from the parent; width = height * ratio. */
    public static final int FIXED_HEIGHT = 1;

    /**
     * The mode is not checked, and values other than the two constants act as FIXED_WIDTH.
     */
    private final int mode;
    private final float ratio;

    private SquareSize(int mode, float ratio) {
        this.mode = mode;
        // NaN also fails the test and becomes 1.
        this.ratio = ratio > 0 ? ratio : 1f;
    }

    /**
     * A shape with the given fixed side ({@link #FIXED_WIDTH} or {@link #FIXED_HEIGHT}) and
     * width-to-height {@code ratio}; a ratio of 0 or less counts as square.
     */
    public static SquareSize create(int mode, float ratio) {
        return new SquareSize(mode, ratio);
    }

    public int getMode() {
        return mode;
    }

    public float getRatio() {
        return ratio;
    }
}
