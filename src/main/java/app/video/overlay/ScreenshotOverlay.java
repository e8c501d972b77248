/*
 * Confirms a captured video frame: it saves the bitmap as a PNG in the background and plays a
 * shrink-and-fade of the frame over the video. showScreenshot drives the sequence in this order:
 * show the overlay, keep the bitmap, start the save, start the animation. When the animation ends,
 * the thumbnail is removed, and the overlay is detached one second later, which also drops the
 * bitmap reference.
 */
package app.video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.gallery.activity.VideoPlayActivity;

import app.player.VideoLayoutHelper;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import app.gallery.actions.DateFormatter2;
import util.DebugLog;
import util.DensityUtil;
import util.FileNameUtil;
import util.ScreenUtil;
import common.CursorUtils;
import util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;

import executor.BackgroundExecutor;
import concurrent.DelayedTasks;

public class ScreenshotOverlay extends OverlayView {
    private FrameLayout container;
    private Bitmap screenshot;

    public ScreenshotOverlay(VideoPlayActivity videoActivity) {
        super(videoActivity);
    }

    private void scheduleHide() {
        // Runs one second after the animation ends and detaches the whole overlay.
        DelayedTasks.schedule("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                ScreenshotOverlay.this.hide();
            }
        }, 1000);
    }

    private void saveScreenshot(final Bitmap bitmap) {
        // The prefix is read on the calling thread, before the work moves to the background task.
        final String savedPrefix = this.activity.getString(Strings.screenshot_save);
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    // The file name is the current local time in this pattern with a .png suffix.
                    String fileName = DateFormatter2.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + fileName;
                    // The toast with the target path is scheduled 300 ms later, independently of
                    // the write below.
                    DelayedTasks.schedule("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(ScreenshotOverlay.this.activity, savedPrefix + path);
                        }
                    }, 300);
                    FileNameUtil.prepareFile(path, true);
                    fileOutputStream = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    // The media scanner broadcast makes the new file visible to gallery and media
                    // queries.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(new File(path)));
                    ScreenshotOverlay.this.activity.sendBroadcast(intent);
                } catch (Exception e) {
                    DebugLog.e("CaptureOverlay", e);
                    ToastUtil.show(ScreenshotOverlay.this.activity, Strings.save_failed);
                } finally {
                    // Runs on success and on failure, including when the stream was never opened
                    // and is still null.
                    CursorUtils.closeQuietly(fileOutputStream);
                }
            }
        });
    }

    private void animateOut() {
        final ImageView imageView = new ImageView(this.activity);
        // The thumbnail starts at the displayed video's size for the current aspect mode, so it
        // lines up with the frame on screen.
        float[] videoSize = VideoLayoutHelper.computeVideoSize(this.activity, this.activity.getAspectMode());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) videoSize[0], (int) videoSize[1]);
        // 17 is Gravity.CENTER.
        layoutParams.gravity = 17;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(this.screenshot);
        this.container.addView(imageView);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", new float[]{1.0f, 0.0f});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", new float[]{1.0f, 0.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", new float[]{1.0f, 0.0f});
        // Moves the image down by half the screen height minus 120 dp. On a 1920 px tall screen at
        // 3 px per dp, that is 960 - 360 = 600 px.
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(imageView, "translationY", new float[]{0.0f, ScreenUtil.getScreenHeight(this.activity) / 2 - DensityUtil.dp2px(this.activity, 120.0f)});
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(new Animator[]{alphaAnimator, scaleXAnimator, scaleYAnimator, translationAnimator});
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Removes only the thumbnail; the overlay itself stays attached until scheduleHide
                // fires.
                ScreenshotOverlay.this.container.removeView(imageView);
                ScreenshotOverlay.this.scheduleHide();
                super.onAnimationEnd(animator);
            }
        });
        animatorSet.start();
    }

    public void showScreenshot(Bitmap bitmap) {
        if (bitmap == null) {
            // A null bitmap only shows an error toast; nothing is attached or saved.
            ToastUtil.show(this.activity, Strings.screenshot_error);
            return;
        }
        show();
        this.screenshot = bitmap;
        saveScreenshot(bitmap);
        animateOut();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View root = this.activity.getLayoutInflater().inflate(Layouts.layout_screenshot, null);
        this.container = (FrameLayout) root.findViewById(Ids.video_screenshot_container);
        return root;
    }

    @Override
    public void hide() {
        super.hide();
        // Drops the reference to the last captured bitmap once the overlay is detached.
        this.screenshot = null;
    }

    @Override
    protected Drawable createBackground() {
        // No drawable replaces the base rounded backdrop for this overlay.
        return null;
    }

    @Override
    protected boolean consumesTouch() {
        return super.consumesTouch();
    }
}
