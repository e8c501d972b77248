/*
 * Sizes and places the video TextureView for the player activity and adjusts the window around it.
 * layoutVideoView gets a box from computeVideoSize, which reads the current video size from the
 * PlaybackController singleton and picks a ScreenSizeHelper fit by screen mode; the box is then
 * scaled by the zoom level and copied to the cover view while the controls are shown. The other
 * helpers size the ad container, toggle immersive flags, colour the system bars and map the
 * orientation preference to an icon and a requested orientation.
 */
package app.player;

import resourceids.DrawableIds;
import resourceids.StringIds;

import android.app.Activity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.gallery.activity.VideoPlayActivity;

import util.ScreenUtil;

public abstract class VideoLayoutHelper {

    public static float[] computeVideoSize(VideoPlayActivity activity, int screenMode) {
        float[] videoSize;
        int videoWidth = PlaybackController.getInstance().getVideoWidth();
        int videoHeight = PlaybackController.getInstance().getVideoHeight();
        // A zero width or height gives 0x0, which layoutVideoView reads as filling the screen.
        if (videoHeight == 0 || videoWidth == 0) {
            videoSize = new float[]{0.0f, 0.0f};
        } else {
            float aspectRatio = ((float) videoWidth) / ((float) videoHeight);
            switch (screenMode) {
                // Mode 1 stretches to the full screen, 2 keeps the native size when it fits, 3 to
                // 5 use fixed ratios, 6 and 7 fill the width or the height, and any other value
                // fits the video's own ratio.
                case 1:
                    videoSize = ScreenSizeHelper.getScreenFloatSize(activity);
                    break;
                case 2:
                    videoSize = ScreenSizeHelper.fitVideoSize(activity, videoWidth, videoHeight);
                    break;
                case 3:
                    videoSize = ScreenSizeHelper.fitAspect2By1(activity, aspectRatio);
                    break;
                case 4:
                    videoSize = ScreenSizeHelper.fitAspect16By9(activity, aspectRatio);
                    break;
                case 5:
                    videoSize = ScreenSizeHelper.fitAspect4By3(activity, aspectRatio);
                    break;
                case 6:
                    videoSize = ScreenSizeHelper.fitWidthToRatio(activity, aspectRatio);
                    break;
                case 7:
                    videoSize = ScreenSizeHelper.fitHeightToRatio(activity, aspectRatio);
                    break;
                default:
                    videoSize = ScreenSizeHelper.fitScale(activity, aspectRatio);
                    break;
            }
        }
        return videoSize;
    }

    public static void resizeAdContainer(Activity activity, NativeAdsContainer adRoot) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adRoot.getLayoutParams();
        // Two thirds of the short side wide and half of it tall, so a short side of 1080 gives
        // 720x540. The cast requires the container's layout params to be
        // LinearLayout.LayoutParams.
        params.width = (ScreenUtil.getShortSide(activity) * 2) / 3;
        params.height = ScreenUtil.getShortSide(activity) / 2;
        adRoot.setLayoutParams(params);
    }

    public static void applyImmersiveMode(Activity activity, boolean surfaceFull) {
        // A single boolean sets or clears all three system UI bits together.
        SystemUiHelper.setFullscreen(activity, surfaceFull);
        SystemUiHelper.setHideNavigation(activity, surfaceFull);
        SystemUiHelper.setImmersiveSticky(activity, surfaceFull);
    }

    public static void setSystemBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags((WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION));
        // The layout flags are added to the existing visibility bits, so flags set elsewhere stay
        // in place.
        int v = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(v);
        window.addFlags(Integer.MIN_VALUE);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }


    /**
     * Ordered auto, portrait, landscape, matching the order in which setOrientationIcon maps other
     * values, 1 and 2.
     */
    public static final int[] orientationIconIds = {StringIds.orientationAuto, StringIds.orientationPortrait, StringIds.orientationLandscape};

    public static void setOrientationIcon(ImageView orientation) {
        int screenOrientation = VideoPreferences.getInstance().getScreenOrientation();
        // Preference 1 shows the portrait icon, 2 the landscape icon and any other value the auto
        // icon; applyScreenOrientation splits the values the same way.
        orientation.setImageResource(screenOrientation != 1 ? screenOrientation != 2 ? DrawableIds.orientationAuto : DrawableIds.orientationLandscape : DrawableIds.orientationPortrait);
    }

    public static void applyScreenOrientation(VideoPlayActivity activity) {
        int screenOrientation = VideoPreferences.getInstance().getScreenOrientation();
        // Preference 1 requests 7, 2 requests 6, and any other value requests 4.
        activity.setRequestedOrientation(screenOrientation != 1 ? screenOrientation != 2 ? 4 : 6 : 7);
    }


    public static void layoutVideoView(VideoPlayActivity activity, TextureView videoTextureView, View videoCoverContainer, int screenMode, float zoomLevel) {
        if (videoTextureView != null) {
            float[] videoDimensions = computeVideoSize(activity, screenMode);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoTextureView.getLayoutParams();
            layoutParams.gravity = 17;
            // A side of 0 from computeVideoSize fills the screen and ignores the zoom; otherwise
            // the box is scaled, so 1080x607.5 at zoom 1.5 becomes 1620x911.
            layoutParams.width = (int) (videoDimensions[0] == 0.0f ? (float) ScreenSizeHelper.getScreenSize(activity)[0] : videoDimensions[0] * zoomLevel);
            layoutParams.height = (int) (videoDimensions[1] == 0.0f ? (float) ScreenSizeHelper.getScreenSize(activity)[1] : videoDimensions[1] * zoomLevel);
            // The cover view follows the new size only while the controls are visible.
            if (activity.isControlsVisible()) {
                FrameLayout.LayoutParams coverParams = (FrameLayout.LayoutParams) videoCoverContainer.getLayoutParams();
                coverParams.width = layoutParams.width;
                coverParams.height = layoutParams.height;
                videoCoverContainer.setLayoutParams(coverParams);
            }
            videoTextureView.setLayoutParams(layoutParams);
        }
    }
}
