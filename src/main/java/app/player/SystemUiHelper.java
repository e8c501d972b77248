/*
 * Sets or clears single system UI visibility bits on an activity's decor view or on any given
 * view, leaving all other bits as they were. Each of the four setters pairs one fixed flag with
 * either the add or the remove helper.
 */
package app.player;

import android.app.Activity;
import android.view.View;

public abstract class SystemUiHelper {
    public static void addUiFlags(Activity activity, int i) {
        addViewUiFlags(activity.getWindow().getDecorView(), i);
    }

    public static void addViewUiFlags(View view, int i) {
        // OR adds the bits: current value 2 with flag 4 gives 6.
        view.setSystemUiVisibility(i | view.getSystemUiVisibility());
    }

    public static void removeUiFlags(Activity activity, int i) {
        removeViewUiFlags(activity.getWindow().getDecorView(), i);
    }

    public static void removeViewUiFlags(View view, int i) {
        // AND with the complement clears only those bits: 6 with flag 4 gives 2.
        view.setSystemUiVisibility(view.getSystemUiVisibility() & (~i));
    }

    public static void setFullscreen(Activity activity, boolean z) {
        if (z) {
            addUiFlags(activity, 4);
        } else {
            removeUiFlags(activity, 4);
        }
    }

    public static void setHideNavigation(Activity activity, boolean z) {
        if (z) {
            addUiFlags(activity, 2);
        } else {
            removeUiFlags(activity, 2);
        }
    }

    public static void setImmersiveSticky(Activity activity, boolean z) {
        if (z) {
            addUiFlags(activity, 4096);
        } else {
            removeUiFlags(activity, 4096);
        }
    }

    public static void setLayoutHideNavigation(Activity activity, boolean z) {
        if (z) {
            addUiFlags(activity, 512);
        } else {
            removeUiFlags(activity, 512);
        }
    }
}
