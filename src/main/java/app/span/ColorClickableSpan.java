package app.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable, underlined stretch of text in one colour; a click goes to the listener with the
 * text view that holds the span.
 */
public class ColorClickableSpan extends ClickableSpan {

    /**
     * This is a color value handed to TextPaint.setColor, not a color resource id.
     */
    private final int color;
    private View.OnClickListener listener;

    public ColorClickableSpan(int color) {
        this.color = color;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With no listener set, a click does nothing.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // This replaces the default link look, so the text uses this color instead of the theme
        // link color, and it is always underlined.
        ds.setColor(color);
        ds.setUnderlineText(true);
    }
}
