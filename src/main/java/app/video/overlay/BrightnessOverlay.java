/*
 * Shows a small wrap-content panel with an icon, a label and a thumbless seek bar for changing
 * screen brightness during video playback. adjustBrightness moves the level by a delta, clamps it
 * to 0..1, applies it through BrightnessUtil and refreshes the panel. addToContainer resyncs the
 * bar with the current brightness each time the panel is attached, so the bar holds the level
 * between calls.
 */
package app.video.overlay;

import android.app.Activity;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.view.SeekBarNoThumb;

import app.gallery.actions.BrightnessUtil;
import app.gallery.actions.ClickGuard;

import math.MathUtil;

import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import util.DebugLog;

public class BrightnessOverlay extends OverlayView {
    private ImageView icon;
    private TextView label;
    private SeekBarNoThumb seekBar;

    public BrightnessOverlay(VideoPlayActivity videoActivity) {
        super(videoActivity);
    }

    public void adjustBrightness(float delta) {
        show();
        // The level is progress divided by maximum. Example: max 100, progress 40, delta 0.25
        // gives 0.65, progress 65 and label brightness:65%. A delta of -0.5 from progress 40
        // clamps to 0 and shows the off text.
        float level = MathUtil.clamp(((float) this.seekBar.progressValue() / this.seekBar.maxValue()) + delta, 0.0f, 1.0f);
        this.seekBar.setProgress((int) (this.seekBar.maxValue() * level));
        int percent = (int) (level * 100.0f);
        String text = percent == 0 ? this.activity.getString(Strings.brightness) + ":" + this.activity.getString(Strings.off) : this.activity.getString(Strings.brightness) + ":" + percent + "%";
        BrightnessUtil.applyBrightness(this.activity, level, true);
        this.label.setText(text);
        int iconResource = getIconResource(level);
        // A resource of 0 means no icon for this level, and the icon is then hidden with GONE (8).
        if (iconResource != 0) {
            this.icon.setImageResource(iconResource);
        } else {
            this.icon.setVisibility(8);
        }
    }

    @Override
    protected void addToContainer() {
        super.addToContainer();
        // Runs on every attach, so a brightness changed elsewhere is picked up when the panel
        // reappears.
        this.seekBar.setProgress((int) (getCurrentBrightness() * this.seekBar.maxValue()));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View root = this.activity.getLayoutInflater().inflate(Layouts.layout_brightness, null);
        this.icon = (ImageView) root.findViewById(Ids.brightness_icon);
        this.label = (TextView) root.findViewById(Ids.brightness_label);
        SeekBarNoThumb seekBarNoThumb = (SeekBarNoThumb) root.findViewById(Ids.brightness_seekbar);
        this.seekBar = seekBarNoThumb;
        seekBarNoThumb.setTint(ClickGuard.guard(this.activity));
        return root;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected int getLayoutHeight() {
        // -2 is WRAP_CONTENT, so the panel is only as large as its content.
        return -2;
    }

    @Override
    protected int getLayoutWidth() {
        return -2;
    }

    @Override
    protected boolean hasBackground() {
        return false;
    }

    protected int getIconResource(float f) {
        // Below half brightness the smaller icon is used: 0.3 picks the mini drawable, and 0.5 and
        // above pick the full one.
        return f < 0.5f ? Drawables.exc_screen_brightness_mini : Drawables.exc_screen_brightness;
    }

    protected float getCurrentBrightness() {
        float f;
        Window window = this.activity.getWindow();
        if (window == null || window.getAttributes() == null) {
            f = -1.0f;
        } else {
            // Window brightness is 0..1, or -1 when there is no override, so scaling by 255 puts
            // it on the system setting's 0..255 scale. An override of 0.4 becomes 102 and returns
            // 0.4.
            f = window.getAttributes().screenBrightness * 255.0f;
        }
        // A window brightness of -1 means no override; read the system setting instead
        if (f == -255.0f) {
            try {
                // For example, a system setting of 128 returns 128/255, about 0.5. If this read
                // throws, f stays -255 and the method returns -1.
                f = Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness", 1);
            } catch (Exception e) {
                if (DebugLog.enabled) {
                    e.printStackTrace();
                }
            }
        }
        if (f == -1.0f) {
            // A missing window or missing attributes give -1, which reads as zero brightness.
            return 0.0f;
        }
        return f / 255.0f;
    }

    public void setBrightness(Activity activity, float f) {
        // -1 is treated as no value and leaves the brightness as it is.
        if (f != -1.0f) {
            BrightnessUtil.applyBrightness(activity, f, true);
        }
    }
}
