/*
 * Animates by time, not by frame count: start schedules the frame runnable, which invalidates the
 * drawable and schedules itself again every 16 ms while running, and draw derives the arc angle
 * from the time since start, so late frames skip ahead instead of slowing the turn. Stop
 * unschedules the runnable, and draw paints nothing once stopped. Alpha scales both paints
 * together.
 */
package drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Spinner drawable for the media loading overlay: a white arc on a translucent dark disc that
 * turns between {@link #start()} and {@link #stop()}. Several views may show the same instance.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    private static final long FRAME_DELAY = 16;
    private static final long TURN_DURATION = 1000;

    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean running;
    private long startTime;

    /**
     * The running check also ends the loop if a frame already queued runs after stop.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
            }
        }
    };

    public LoadingDrawable() {
        discPaint.setColor(0x66000000);
        arcPaint.setColor(0xffffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Reset on each start, so after a restart the arc begins again from the top.
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_DELAY);
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        unscheduleSelf(frame);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty() || !running) {
            return;
        }
        float size = Math.min(bounds.width(), bounds.height());
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        canvas.drawCircle(cx, cy, size / 2f, discPaint);
        float stroke = size / 14f;
        arcPaint.setStrokeWidth(stroke);
        // Example: a 140 px square gives a stroke of 10 and a radius of 70 - 25 = 45, so the arc
        // sits inside the disc with room to spare.
        float radius = size / 2f - stroke * 2.5f;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Example: 2500 ms after start gives 500 % 1000 = 500, a turn of 0.5, so the 270-degree
        // arc starts at 180 - 90 = 90 degrees.
        float turn = ((SystemClock.uptimeMillis() - startTime) % TURN_DURATION) / (float) TURN_DURATION;
        canvas.drawArc(arcRect, turn * 360f - 90f, 270f, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        // Keeps the disc at its own share of the alpha: 255 gives 0x66 (102), and 128 gives 128 *
        // 102 / 255 = 51.
        discPaint.setAlpha(alpha * 0x66 / 0xff);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the arc takes the filter; the disc keeps its dark color.
        arcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
