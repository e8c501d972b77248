/*
 * Lays out four child ImageViews as a two-by-two grid and draws them through a rounded clip. The
 * constructor creates the slots once; setCoverAlbums only changes their images through
 * ImageLoader. onMeasure and onLayout split the size into cells around one gap, onSizeChanged
 * rebuilds the clip path for the new size, and dispatchDraw draws the children and the pressed
 * overlay inside that path.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import java.util.List;

import image.ImageLoader;

/**
 * Cover of an album group: the covers of its first four albums in a two-by-two square with thin
 * gaps and rounded corners. Slots without an album show the placeholder colour. While pressed the
 * whole cover is dimmed; {@link #clearPressState()} lifts the dimming at once, for example before
 * another screen opens.
 */
public class GroupCoverView extends ViewGroup {

    private static final int SLOTS = 4;
    private static final int PLACEHOLDER_COLOR = 0x1f808080;
    private static final int PRESSED_OVERLAY = 0x33000000;

    /**
     * Slot index maps to position through i % 2 for the column and i / 2 for the row: 0 top-left,
     * 1 top-right, 2 bottom-left, 3 bottom-right.
     */
    private final ImageView[] slots = new ImageView[SLOTS];
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    private final int gap;
    private final float radius;

    public GroupCoverView(Context context) {
        this(context, null);
    }

    public GroupCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // The gap is at least one pixel on any density; at density 2 it is 4 px.
        gap = Math.max(1, Math.round(2 * density));
        radius = 6 * density;
        for (int i = 0; i < SLOTS; i++) {
            ImageView slot = new ImageView(context);
            slot.setScaleType(ImageView.ScaleType.CENTER_CROP);
            slot.setBackgroundColor(PLACEHOLDER_COLOR);
            slots[i] = slot;
            addView(slot);
        }
        // Clears the ViewGroup default that skips the view's own drawing.
        setWillNotDraw(false);
    }

    /**
     * Shows the covers of the first four albums of {@code albums}; remaining slots are cleared to
     * the placeholder.
     */
    public void setCoverAlbums(BaseActivity activity, List<GroupEntity> albums) {
        for (int i = 0; i < SLOTS; i++) {
            ImageView slot = slots[i];
            // A null list, a list shorter than four or a null entry leaves that slot empty.
            if (albums != null && i < albums.size() && albums.get(i) != null) {
                ImageLoader.loadGroupCover(activity, albums.get(i), slot);
            } else {
                // The slot is cleared through ImageLoader and its drawable dropped, so only the
                // placeholder background shows.
                ImageLoader.clear(activity, slot);
                slot.setImageDrawable(null);
            }
        }
    }

    /** Removes the pressed dimming right away. */
    public void clearPressState() {
        setPressed(false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : MeasureSpec.getSize(heightMeasureSpec);
        // Any height mode other than EXACTLY yields a square, so AT_MOST is treated like
        // UNSPECIFIED.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = width;
        }
        // For width 300 and gap 4 each cell is 148 px wide, and 148 + 4 + 148 leaves 0 px over;
        // with an odd remainder one pixel stays empty at the right edge; Math.max keeps a view
        // narrower than the gap at zero.
        int cellWidth = Math.max(0, (width - gap) / 2);
        int cellHeight = Math.max(0, (height - gap) / 2);
        for (ImageView slot : slots) {
            slot.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cells are recomputed from the actual bounds with the same formula onMeasure uses.
        int cellWidth = (r - l - gap) / 2;
        int cellHeight = (b - t - gap) / 2;
        for (int i = 0; i < SLOTS; i++) {
            // For slot 3 with 148 px cells and a 4 px gap, the cell starts at 152, 152.
            int left = (i % 2) * (cellWidth + gap);
            int top = (i / 2) * (cellHeight + gap);
            slots[i].layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is rebuilt only when the size changes; every dispatchDraw reuses it.
        clipPath.reset();
        clipRect.set(0, 0, w, h);
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        // The overlay is drawn after the children and before the clip is restored, so the dimming
        // follows the rounded corners.
        if (isPressed()) {
            canvas.drawColor(PRESSED_OVERLAY);
        }
        canvas.restoreToCount(save);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A press or release must redraw, because the overlay is painted in dispatchDraw rather
        // than coming from a state drawable.
        invalidate();
    }
}
