package menu;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.dialog.GalleryDialogs;
import skin.ThemeRegistry;

/**
 * Popup menu shown as a {@link PopupWindow} under its anchor view: a list of {@link MenuItem} rows.
 * A click on an enabled row closes the menu and reports the item, with the anchor, to the
 * listener. Subclasses choose which of the listener's item lists they show.
 */
public abstract class PopupMenu implements PopupWindowCallback {

    /**
     * Receives the clicks of a screen's popup menus and supplies their items. Each kind of menu
     * shows one list: {@link AlbumMenu} the primary items, {@link GroupMenu} the secondary items
     * (submenus), {@link MoreMenu} the quinary items (the toolbar's overflow menu); a
     * {@link RotateMenu} shows the list of the index it is given. Lists a listener does not
     * provide stay null.
     */
    public interface ActionMenuListener {

        void onMenuItemClick(MenuItem item, View anchor);

        default List<MenuItem> getPrimaryItems() {
            return null;
        }

        default List<MenuItem> getSecondaryItems() {
            return null;
        }

        default List<MenuItem> getTertiaryItems() {
            return null;
        }

        default List<MenuItem> getQuaternaryItems() {
            return null;
        }

        default List<MenuItem> getQuinaryItems() {
            return null;
        }

        default List<MenuItem> getSenaryItems() {
            return null;
        }

        default List<MenuItem> getSeptenaryItems() {
            return null;
        }
    }

    protected final Activity activity;
    protected final ActionMenuListener listener;
    /**
     * Set by show and cleared when the window closes.
     */
    private PopupWindow window;
    private Runnable onDismiss;

    protected PopupMenu(Activity activity, ActionMenuListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The rows to show; null or empty shows nothing.
     */
    protected abstract List<MenuItem> getItems();

    /**
     * Shows the menu under the anchor, aligned to its end.
     */
    public void show(View anchor) {
        // Checked before getItems, so a listener is not asked for items of a menu that cannot be
        // shown.
        if (activity.isFinishing() || anchor == null) {
            return;
        }
        List<MenuItem> items = getItems();
        if (items == null || items.isEmpty()) {
            return;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Theme read at each show, so a menu follows a theme change on its next opening.
        boolean light = ThemeRegistry.isLightTheme();
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, dp(metrics, 6), 0, dp(metrics, 6));
        for (MenuItem item : items) {
            list.addView(createRow(item, anchor, light, metrics));
        }
        // A ScrollView keeps every row reachable when the list is taller than the screen.
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        GradientDrawable background = new GradientDrawable();
        background.setColor(light ? GalleryDialogs.whiteColor : GalleryDialogs.darkThemeColor);
        background.setCornerRadius(dp(metrics, 8));
        scroll.setBackground(background);

        // Focusable, so the popup takes the back key and closes on an outside touch.
        window = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setOutsideTouchable(true);
        window.setElevation(dp(metrics, 8));
        // Every way of closing passes through here: click, outside touch, back key or onDismiss.
        window.setOnDismissListener(this::onWindowDismissed);
        window.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    private View createRow(MenuItem item, View anchor, boolean light, DisplayMetrics metrics) {
        TextView row = new TextView(activity);
        String title = activity.getString(item.titleRes);
        // Rows with an arrow get " ›" after two spaces to mark further choices.
        row.setText(item.arrow ? title + "  \u203A" : title);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Alpha 0xDE is 222 of 255, about 87% opaque black or white text.
        row.setTextColor(light ? 0xDE000000 : 0xDEFFFFFF);
        row.setMinWidth(dp(metrics, 180));
        row.setGravity(Gravity.CENTER_VERTICAL);
        int horizontal = dp(metrics, 16);
        int vertical = dp(metrics, 12);
        row.setPadding(horizontal, vertical, horizontal, vertical);
        if (item.isEnabled()) {
            row.setOnClickListener(v -> onItemClick(item, anchor));
        } else {
            // Disabled rows get no click listener and are drawn at 30% opacity.
            row.setAlpha(0.3f);
            row.setEnabled(false);
        }
        return row;
    }

    private void onItemClick(MenuItem item, View anchor) {
        // Closes first, so whatever the listener opens does not appear under this menu.
        onDismiss();
        if (listener != null) {
            listener.onMenuItemClick(item, anchor);
        }
    }

    private void onWindowDismissed() {
        // Cleared so a later onDismiss does nothing and the next show builds a fresh window.
        window = null;
        if (onDismiss != null) {
            onDismiss.run();
        }
    }

    /**
     * Runs when the menu closes, by a click, an outside touch or onDismiss.
     */
    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    @Override
    public void onDismiss() {
        // Safe to call when never shown or already closed.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    private static int dp(DisplayMetrics metrics, int value) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5, giving 17.
        return (int) (value * metrics.density + 0.5f);
    }
}
