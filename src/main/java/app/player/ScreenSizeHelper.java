/*
 * Measures the screen in pixels and fits a video box into it, returning float arrays of width then
 * height. Every fit method starts from getScreenSize, which tries the real display metrics and
 * falls back to ScreenUtil one side at a time. fitToAspect does the letterbox arithmetic, and the
 * fixed-ratio and scale variants only choose the ratio it receives.
 */
package app.player;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import util.ScreenUtil;

import java.lang.reflect.Method;

public abstract class ScreenSizeHelper {
    public static int[] getScreenSize(Activity activity) {
        int[] screenSize = new int[2];
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // 通过反射获取屏幕真实尺寸
        try {
            Class<?> aClass = Class.forName("android.view.Display");
            Method method = aClass.getMethod("getRealMetrics", DisplayMetrics.class);
            // getRealMetrics reports the full display, including the area behind the system bars;
            // if the call throws, both sides stay 0 and are replaced by the checks below.
            method.invoke(display, metrics);
            screenSize[0] = metrics.widthPixels;
            screenSize[1] = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取失败时使用备用尺寸
        if (screenSize[0] <= 0) {
            // Each side is checked on its own, so a fallback value can end up paired with a real
            // one.
            screenSize[0] = ScreenUtil.getScreenWidth(activity);
        }
        if (screenSize[1] <= 0) {
            screenSize[1] = ScreenUtil.getScreenHeight(activity);
        }
        return screenSize;
    }

    public static float[] fitToAspect(Activity activity, float aspectX, float aspectY) {
        float videoWidth = (float) getScreenSize(activity)[0];
        float videoHeight = (float) getScreenSize(activity)[1];
        // Fits a box of ratio aspectX into the screen: a ratio at least as wide as the screen's
        // keeps the full width, otherwise the full height is kept. Example: a 1080x2340 screen
        // with 16/9 gives 1080x607.5.
        if (aspectX >= videoWidth / videoHeight) {
            videoHeight = videoWidth / aspectX;
        } else {
            videoWidth = videoHeight * aspectX;
        }
        return new float[]{videoWidth, videoHeight};
    }

    public static float[] fitVideoSize(Activity activity, int videoWidth, int videoHeight) {
        float screenWidth = (float) getScreenSize(activity)[0];
        float screenHeight = (float) getScreenSize(activity)[1];
        // A video that fits in both directions keeps its own pixel size; otherwise it is fitted by
        // its own ratio. Example: on 1080x2340, 640x360 stays 640x360 and 1920x1080 becomes
        // 1080x607.5.
        if (screenWidth >= ((float) videoWidth) && screenHeight >= ((float) videoHeight)) {
            return new float[]{(float) videoWidth, (float) videoHeight};
        }
        return fitToAspect(activity, ((float) videoWidth) / ((float) videoHeight), screenWidth / screenHeight);
    }


    public static float[] fitAspect16By9(Activity activity, float mediaAspectRatio) {
        // The box is always 16/9, whatever the media ratio is; the 2:1 and 4:3 variants work the
        // same way.
        return fitToAspect(activity, 16f / 9F, mediaAspectRatio);
    }

    public static float[] fitAspect2By1(Activity activity, float mediaAspectRatio) {
        return fitToAspect(activity, 2, mediaAspectRatio);
    }

    public static float[] fitAspect4By3(Activity activity, float mediaAspectRatio) {
        return fitToAspect(activity, 4f / 3f, mediaAspectRatio);
    }

    public static float[] fitScale(Activity activity, float scale) {
        // scale is used as the box's width-to-height ratio.
        return fitToAspect(activity, scale, scale);
    }

    public static float[] getScreenFloatSize(Activity activity) {
        return new float[]{getScreenSize(activity)[0], getScreenSize(activity)[1]};
    }

    public static float[] fitWidthToRatio(Activity activity, float aspect) {
        float width = getScreenSize(activity)[0];
        // There is no clamping: width 1080 with ratio 0.4 gives height 2700, taller than a
        // 2340-pixel screen.
        return new float[]{width, width / aspect};
    }

    public static float[] fitHeightToRatio(Activity activity, float aspect) {
        float height = getScreenSize(activity)[1];
        // Keeps the full height and takes the width from the ratio, also without clamping.
        return new float[]{aspect * height, height};
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; 0 is returned when it is
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
