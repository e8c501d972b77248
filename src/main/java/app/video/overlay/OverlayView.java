/*
 * Base class for the panels drawn over the video screen. show builds the view once through
 * createView, optionally adds a touch-absorbing listener and a background, and attaches the view
 * as the top child of the activity's content FrameLayout. hide detaches the view but keeps it for
 * reuse. Subclasses change size, background and touch handling by overriding the small hooks, and
 * they can react to lifecycle and configuration changes through the empty callbacks.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import util.DensityUtil;
import util.ViewUtil;

public abstract class OverlayView {
    protected VideoPlayActivity activity;
    protected View view;

    public OverlayView(VideoPlayActivity videoActivity) {
        activity = videoActivity;
    }

    protected void addToContainer() {
        FrameLayout frameLayout = (FrameLayout) activity.getContentView();
        // These layout params are passed to addView, so the requested size and centring apply.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), getLayoutHeight());
        layoutParams.gravity = Gravity.CENTER;
        // Adding at index getChildCount puts the overlay above every existing child.
        frameLayout.addView(view, frameLayout.getChildCount(), layoutParams);
    }

    public void show() {
        if (view == null) {
            // The view is created once and reused across show and hide cycles.
            view = createView();
            if (consumesTouch()) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Returning true consumes each touch, so it does not reach the views under
                        // the overlay.
                        return true;
                    }
                });
            }
            if (hasBackground()) {
                ViewUtil.setBackground(view, createBackground());
            }
        }
        // Attaching is skipped when the view already has a parent, since adding a view that has a
        // parent throws.
        if (view.getParent() == null) {
            addToContainer();
        }
    }

    public void hide() {
        if (isShowing()) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    protected Drawable createBackground() {
        // A 4 dp corner radius, converted to pixels for this screen.
        int radius = DensityUtil.dp2px(activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(1711276032);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    protected int getLayoutHeight() {
        // -1 is MATCH_PARENT, so by default the overlay fills the container.
        return -1;
    }

    protected int getLayoutWidth() {
        return -1;
    }

    protected boolean consumesTouch() {
        return false;
    }

    public boolean isShowing() {
        View current = view;
        // The overlay counts as showing only when its view exists and is attached to a parent.
        return (current == null || current.getParent() == null) ? false : true;
    }

    protected boolean hasBackground() {
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onConfigurationChanged(Configuration configuration) {
    }

    protected abstract View createView();
}
