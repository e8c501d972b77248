/*
 * Shows a panel while playback runs at double speed. showAndBoost saves the current speed,
 * switches to 2x and attaches the panel; dismiss restores the saved speed and detaches the panel.
 * The panel's top margin follows the orientation: it is set when the view is built and again on
 * each configuration change.
 */
package app.video.overlay;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.player.PlaybackController;

import app.resources.Ids;
import app.resources.Layouts;

import util.DensityUtil;
import util.ScreenUtil;
import util.ViewUtil;

public class VolumeOverlay extends OverlayView {
    private LinearLayout container;
    /**
     * The speed in effect before the boost, restored by dismiss.
     */
    private float originalValue;

    public VolumeOverlay(VideoPlayActivity videoActivity) {
        super(videoActivity);
    }

    @Override
    protected View createView() {
        View root = this.activity.getLayoutInflater().inflate(Layouts.layout_volume, null);
        this.container = (LinearLayout) root.findViewById(Ids.volume_panel);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.container.getLayoutParams();
        // The panel sits 100 dp below the top in portrait and 48 dp in landscape.
        layoutParams.topMargin = DensityUtil.dp2px(this.activity, ScreenUtil.isPortrait(this.activity) ? 100.0f : 48.0f);
        this.container.setLayoutParams(layoutParams);
        ViewUtil.setBackground(this.container, createTranslucentBackground());
        return root;
    }

    @Override
    protected Drawable createBackground() {
        int radius = DensityUtil.dp2px(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // Color 0 is fully transparent, so the outer view gets no visible backdrop; the visible
        // one is set on the inner panel.
        gradientDrawable.setColor(0);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LinearLayout linearLayout = this.container;
        if (linearLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
            // Orientation 1 is portrait, matching the isPortrait choice made in createView.
            layoutParams.topMargin = DensityUtil.dp2px(this.activity, configuration.orientation == 1 ? 100.0f : 48.0f);
            this.container.setLayoutParams(layoutParams);
        }
        super.onConfigurationChanged(configuration);
    }

    public void showAndBoost() {
        this.originalValue = PlaybackController.getInstance().getSpeed();
        PlaybackController.getInstance().setPlaybackSpeed(2.0f);
        show();
    }

    public void dismiss() {
        // When the panel is not showing, the speed is left unchanged.
        if (isShowing()) {
            PlaybackController.getInstance().setPlaybackSpeed(this.originalValue);
            hide();
        }
    }

    protected Drawable createTranslucentBackground() {
        // The inner panel gets 20 dp corners, larger than the 4 dp of the outer background.
        int radius = DensityUtil.dp2px(this.activity, 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-434365412);
        gradientDrawable.setCornerRadius(radius);
        return gradientDrawable;
    }
}
