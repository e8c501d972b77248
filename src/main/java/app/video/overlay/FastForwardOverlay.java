/*
 * Shows a transient fast-forward or rewind badge while the user taps repeatedly to seek. Taps
 * within one burst share a base position, read from PlaybackController on the first tap, and a
 * counter, so the label shows the total jump rather than a single step. Every tap makes the badge
 * opaque and schedules a fade 600 ms later. When the fade ends, hide resets the counter and the
 * base, so the next burst starts from the fresh position. seek returns false when the jump would
 * pass the start or the end.
 */
package app.video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.player.PlaybackController;
import app.player.VideoPreferences;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import app.gallery.actions.DateFormatter2;

import util.ToastUtil;

import concurrent.DelayedTasks;

public class FastForwardOverlay extends OverlayView {
    private long baseTime = 0;
    private AnimationDrawable animation;
    private FrameLayout container;
    private int count = 0;
    /**
     * Kept in one field so that every schedule call passes the same Runnable.
     */
    private final Runnable hideTask = () -> fadeOut();
    private TextView label;
    /**
     * True until the first tap of a burst reads the playback position; hide sets it back.
     */
    private boolean needsTimeRead = true;
    /**
     * Set on each tap and cleared when the fade starts, so isPending tells whether a burst is
     * still collecting taps.
     */
    private boolean pending;
    private int seekStep = 10;

    public FastForwardOverlay(VideoPlayActivity videoActivity) {
        super(videoActivity);
    }

    private void fadeOut() {
        // A 250 ms fade of the container; the view is detached through hide only when the fade
        // ends.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(this.container, "alpha", new float[]{1.0f, 0.0f});
        fadeAnimator.setDuration(250);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (FastForwardOverlay.this.animation != null) {
                    FastForwardOverlay.this.animation.stop();
                }
                FastForwardOverlay.this.hide();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                FastForwardOverlay.this.pending = false;
            }
        });
        fadeAnimator.start();
    }

    public boolean seek(boolean backward) {
        String text;
        show();
        boolean result = true;
        this.pending = true;
        // Restores full opacity in case a previous fade had already begun.
        this.container.setAlpha(1.0f);
        if (this.needsTimeRead) {
            this.needsTimeRead = false;
            this.baseTime = PlaybackController.getInstance().getPosition();
        }
        int newCount = this.count + 1;
        this.count = newCount;
        long base = this.baseTime;
        if (backward) {
            // seekStep is in seconds. Example: with step 10 and base 60000 ms, a third backward
            // tap gives 60000 - 30000 = 30000 ms, and the label shows the 30-second jump. With
            // base 15000, a second tap gives -5000, so the label shows the whole 15 seconds back
            // to the start and false is returned.
            long target = base - this.seekStep * newCount * 1000L;
            if (target > 0) {
                text = "[-" + DateFormatter2.format(this.seekStep * this.count * 1000L) + "]";
            } else {
                text = "[-" + DateFormatter2.format(this.baseTime) + "]";
                ToastUtil.show(this.activity, Strings.video_backward_end);
                result = false;
            }
        } else {
            long target = base + this.seekStep * newCount * 1000L;
            // The limit is the duration of the current entity. Example: duration 100000, base
            // 85000 and step 10 give 105000 on the second tap, which is past the end, so the label
            // shows the remaining 15000 ms.
            if (target < PlaybackController.getInstance().getCurrentEntity().getDuration()) {
                text = "[+" + DateFormatter2.format(this.seekStep * this.count * 1000L) + "]";
            } else {
                text = "[+" + DateFormatter2.format(PlaybackController.getInstance().getCurrentEntity().getDuration() - this.baseTime) + "]";
                ToastUtil.show(this.activity, Strings.video_forward_end);
                // Past the end the counter restarts at zero, so the next forward tap counts from
                // one again against the same base.
                this.count = 0;
                result = false;
            }
        }
        this.label.setText(text);
        AnimationDrawable animationDrawable = this.animation;
        if (animationDrawable != null) {
            animationDrawable.start();
        }
        DelayedTasks.schedule("FastForwardOverlay", this.hideTask, 600);
        return result;
    }

    public boolean isPending() {
        return this.pending;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View root = this.activity.getLayoutInflater().inflate(Layouts.layout_fast_forward, null);
        this.label = (TextView) root.findViewById(Ids.fast_forward_label);
        ImageView imageView = (ImageView) root.findViewById(Ids.fast_forward_icon);
        this.container = (FrameLayout) root.findViewById(Ids.fast_forward_container);
        this.animation = (AnimationDrawable) imageView.getBackground();
        // The step length is read once, when the view is first created.
        this.seekStep = VideoPreferences.getInstance().getFastForwardTime();
        return root;
    }

    @Override
    public void hide() {
        // Resetting here ends the burst, so the next seek reads the playback position again.
        this.count = 0;
        this.baseTime = 0;
        this.needsTimeRead = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // A fully transparent background replaces the base rounded backdrop.
        return new ColorDrawable(0);
    }

    @Override
    protected boolean consumesTouch() {
        // No touch-absorbing listener is installed on the badge.
        return false;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }
}
