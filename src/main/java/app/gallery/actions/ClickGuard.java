package app.gallery.actions;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.entity.GroupEntity;

import app.resources.R;
import skin.ThemeRegistry;
import theme.ThemeEvent;
import util.DensityUtil;
import util.DrawableFactory;

/**
 * Small view helpers shared by the screens: the double-tap guard for click handlers, the
 * empty-state view of a list, and a few themed drawables and colours.
 */
public final class ClickGuard {

    /** Taps closer together than this count as one. */
    private static final long MIN_CLICK_INTERVAL = 500L;
    /** Track of progress bars. */
    private static final int PROGRESS_TRACK_COLOR = 0x33808080;
    /** Dialog background of the dark palette. */
    private static final int DARK_DIALOG_COLOR = 0xFF242527;

    private static long lastClickTime;

    private ClickGuard() {
    }

    /**
     * True when a click comes within {@value #MIN_CLICK_INTERVAL} ms of the last accepted one (or
     * of {@link #lock}); the handler should then ignore it. An accepted click starts a new
     * interval.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no interval is running, and an earlier clock reading never
        // blocks. With a click accepted at 1000 ms, one at 1300 is rejected and one at 1500
        // passes.
        if (lastClickTime != 0 && now - lastClickTime >= 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        // Only accepted clicks start a new interval. Rejected ones do not extend the block.
        lastClickTime = now;
        return false;
    }

    /**
     * Blocks clicks for the next {@value #MIN_CLICK_INTERVAL} ms, so a tap that already did
     * something on the given screen (such as starting selection) does not also trigger an action.
     */
    public static synchronized void lock(Activity activity) {
        // The block is shared by every screen, and the activity argument is not consulted.
        lastClickTime = SystemClock.elapsedRealtime();
    }

    /** Lifts a running block at once, for example after the screen switched pages. */
    public static synchronized void reset(Activity activity) {
        // 0 is the "no interval" value that isFastClick checks for.
        lastClickTime = 0;
    }

    /**
     * Fills an empty-state view for the group: its first text view says that the album (named by
     * the group) has no photos or videos. The group is kept as the view's tag.
     */
    public static void bind(View view, GroupEntity group) {
        if (view == null) {
            return;
        }
        view.setTag(group);
        // Takes the first TextView in depth-first child order, which may be the view itself.
        // Without one, only the tag is set.
        TextView textView = findTextView(view);
        if (textView == null) {
            return;
        }
        Context context = view.getContext();
        // A null group or an empty bucket name gives the generic empty text.
        String name = group == null ? null : group.getBucketName();
        textView.setText(TextUtils.isEmpty(name)
                ? context.getString(R.string.util_empty_media)
                : context.getString(R.string.util_empty_album, name));
    }

    /** Shows or hides the view; a null view is ignored. */
    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Dims (alpha below 1) or restores a list item. */
    public static void setItemAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /** A progress bar drawable in the theme's colour on a grey track. */
    public static Drawable getProgressDrawable(Context context) {
        return DrawableFactory.createProgressDrawable(PROGRESS_TRACK_COLOR,
                ThemeRegistry.getInstance().getTheme().getSecondaryColor(),
                DensityUtil.dp2px(context, 2));
    }

    /** The theme's colour for seek and level bars on the given screen. */
    public static int guard(Activity activity) {
        // The colour is the same on every screen, because the activity is not consulted.
        return ThemeRegistry.getInstance().getTheme().getSecondaryColor();
    }

    /**
     * The background of the file-operation dialogs for the current theme: a rounded panel, white
     * on the light palette and dark grey on the dark one.
     */
    public static Drawable create(Context context) {
        ThemeEvent theme = ThemeRegistry.getInstance().getTheme();
        int color = theme.isDark() ? DARK_DIALOG_COLOR : Color.WHITE;
        return DrawableFactory.createRoundRectF(color, DensityUtil.dp2px(context, 8));
    }

    /**
     * Searches depth-first in child order and returns null when the tree holds no TextView.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
