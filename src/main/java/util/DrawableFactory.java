package util;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

/**
 * Builds simple shape drawables in code.
 */
public final class DrawableFactory {

    private DrawableFactory() {
    }

    /** A rectangle filled with {@code color} whose corners have the given radius in pixels. */
    public static GradientDrawable createRoundRect(int radius, int color) {
        // The arguments come in the opposite order to createRoundRectF, and the int radius is
        // widened to float.
        return createRoundRectF(color, radius);
    }

    /** A rectangle filled with {@code color} whose corners have the given radius in pixels. */
    public static GradientDrawable createRoundRectF(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * A horizontal progress drawable for a ProgressBar: a track in {@code backgroundColor} and the
     * progress in {@code progressColor}, both with the given corner radius in pixels, under the
     * usual layer ids.
     */
    public static Drawable createProgressDrawable(int backgroundColor, int progressColor, int cornerRadius) {
        Drawable background = createRoundRectF(backgroundColor, cornerRadius);
        // ClipDrawable shows the share of its drawable given by its level (0–10000), which
        // ProgressBar sets from the progress. START rather than LEFT follows the layout direction.
        Drawable progress = new ClipDrawable(createRoundRectF(progressColor, cornerRadius), Gravity.START, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, progress});
        // ProgressBar finds the track and the progress layer by these ids. The array order draws
        // the progress over the track.
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }
}
