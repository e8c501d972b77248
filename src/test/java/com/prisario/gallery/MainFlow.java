package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.request.SingleRequest;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.album.GroupManager;
import app.resources.R;

/**
 * The user's part in the tests: the way from the launcher to the main screen and on to the app's
 * screens, reading what is shown, and the taps.
 */
final class MainFlow {

    private MainFlow() {
    }

    // ---- the way through the app ------------------------------------------------------------

    /** Starts the app from the launcher, grants storage on the prompt and returns the main screen. */
    static MainActivity launchToMain() throws Exception {
        // toMain has already asserted that the screen is a MainActivity, so this cast cannot fail.
        return (MainActivity) toMain(AppHost.launch());
    }

    /** Storage with two photos, the app started from the launcher and followed to its main screen. */
    static Activity startMain(boolean allFiles) throws Exception {
        AppHost.storage();
        return launchMain(allFiles);
    }

    /** The two photos added to the storage as the test left it, then the app started as above. */
    static Activity launchMain(boolean allFiles) throws Exception {
        // the device's free space: 2 GB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // The two photos sit in separate folders, with b.jpg 100,000 ms newer than a.jpg.
        AppHost.photo("DCIM/Camera/a.jpg", Color.RED, 1_600_000_000_000L);
        AppHost.photo("Pictures/Trips/b.jpg", Color.BLUE, 1_600_000_100_000L);
        AppHost.grantStorage(allFiles);
        return toMain(AppHost.launch());
    }

    /** Grants storage on the prompt of {@code screen} and follows the app to its main screen. */
    static Activity toMain(Activity screen) throws Exception {
        // The prompt is answered before anything runs, so the app sees the grant when it resumes.
        AppHost.answerPermissions(screen, true);
        AppHost.idle(1500);
        Activity next;
        // Follows each screen the current one started until one starts nothing; that last screen
        // must be the main screen.
        while ((next = AppHost.follow(screen)) != null) {
            screen = next;
            AppHost.idle(1000);
        }
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        return screen;
    }

    /** A new process over the stored settings: the app's start runs again, then the launcher. */
    static Activity restart() throws Exception {
        // Runs the same Application's start again on the settings it stored, as a fresh process
        // would; the launcher then builds a new screen.
        AppHost.app().onCreate();
        return toMain(AppHost.launch());
    }

    /** The screen {@code from} started, kept with its controller so that it can be closed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // The shadow hands out each started intent once, so a second call yields the next one, or
        // null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppHost.idle(300);
        return controller;
    }

    /** The user leaves the screen with back. */
    static void back(ActivityController<?> controller) {
        controller.get().onBackPressed();
        // The back press alone does not take the screen down here, so the controller drives pause,
        // stop and destroy.
        controller.pause().stop().destroy();
        AppHost.idle(300);
    }

    /** Opens the Settings tile of the tools tab (the pager keeps every tab laid out). */
    static ActivityController<SettingActivity> openSettings(Activity main) {
        tapText(main.getWindow().getDecorView(), "Settings");
        return next(main, SettingActivity.class);
    }

    /** Opens the album {@code name} by its cover on the albums tab. */
    static Activity openAlbum(Activity main, String name) throws Exception {
        tapText(main.findViewById(R.id.title_layout), "Albums");
        // Waits up to 5000 ms for a text that equals the name exactly; a substring does not count.
        assertTrue(AppHost.idleUntil(() -> texts(main).contains(name), 5000));
        for (View v : views(main.findViewById(R.id.view_pager))) {
            // The cover's grandparent is the album's row, so the name is matched against that
            // row's texts only.
            if (v.getId() == R.id.item_group_cover && AppHost.texts((View) v.getParent().getParent()).contains(name)) {
                tap(v);
                break;
            }
        }
        // Null when no cover matched, because nothing was started.
        return AppHost.follow(main);
    }

    /** The system album with the given number (2 Favorites, 3 Videos, 15 Recent...). */
    static GroupEntity systemAlbum(int albumId) {
        // Null when no album carries the id.
        for (Object group : GroupManager.getGroupsWithDefaults(AppHost.app(), 0)) {
            if (((GroupEntity) group).getAlbumId() == albumId) {
                return (GroupEntity) group;
            }
        }
        return null;
    }

    // ---- what is shown ----------------------------------------------------------------------

    /** The shown views under {@code root}, in drawing order. */
    static List<View> views(View root) {
        return all(root, View.class);
    }

    /** The shown views under {@code root} of class {@code type}, in drawing order. */
    static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(root, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        // isShown checks visibility up to the window, not whether the view is on screen, so pages
        // of the pager beside the current one still count. A hidden view drops its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** The first shown view under {@code root} of class {@code type}. */
    static <T extends View> T first(View root, Class<T> type) {
        List<T> out = all(root, type);
        return out.isEmpty() ? null : out.get(0);
    }

    /** The lists under {@code root} that the user can see, in drawing order. */
    static List<RecyclerView> lists(View root) {
        return all(root, RecyclerView.class);
    }

    /** The first grid under {@code view}, laid out whether shown or not (pages beside the current). */
    static RecyclerView findGrid(View view) {
        // Only lists with a GridLayoutManager match. Unlike collect, visibility is not checked,
        // and the first match depth-first is returned.
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() instanceof GridLayoutManager) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The item cells of a screen's lists (the views a long press selects). */
    static List<View> cellsOf(Activity activity) {
        List<View> cells = new ArrayList<>();
        for (View v : views(activity.getWindow().getDecorView())) {
            // Only the direct children of a list count; long-clickable views inside a cell are
            // left out.
            if (v.isLongClickable() && v.getParent() instanceof RecyclerView) {
                cells.add(v);
            }
        }
        return cells;
    }

    /** The shown text views under {@code root} that read {@code text}, in drawing order. */
    static List<TextView> find(View root, String text) {
        List<TextView> out = new ArrayList<>();
        for (TextView v : all(root, TextView.class)) {
            // Whole-text equality on the characters, so styled text matches too, but a prefix does
            // not.
            if (text.contentEquals(v.getText())) {
                out.add(v);
            }
        }
        return out;
    }

    /** The first shown text view under {@code root} that reads {@code text}, or null. */
    static View findText(View root, String text) {
        List<TextView> found = find(root, text);
        return found.isEmpty() ? null : found.get(0);
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The content of the dialog the app showed last, while it shows. */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is still reported after it closes, so a dismissed one gives null.
        return dialog == null || !dialog.isShowing() ? null : dialog.getWindow().getDecorView();
    }

    /** Names of the files whose pictures the image views under {@code root} show, in order. */
    static List<String> shownFiles(View root) throws Exception {
        List<String> names = new ArrayList<>();
        for (ImageView view : all(root, ImageView.class)) {
            // The Glide request sits under the custom target tag when one is set, else on the
            // plain view tag; views without a request add no name.
            Object request = view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            if (request == null) {
                request = view.getTag();
            }
            if (request instanceof SingleRequest) {
                // model is a private field of SingleRequest. A model that is not a File is listed
                // as its string form.
                Field model = SingleRequest.class.getDeclaredField("model");
                model.setAccessible(true);
                Object file = model.get(request);
                names.add(file instanceof File ? ((File) file).getName() : String.valueOf(file));
            }
        }
        return names;
    }

    // ---- taps -------------------------------------------------------------------------------

    /** A tap on {@code view} once the app's double-tap guard has passed; it must be handled. */
    static void tap(View view) {
        assertNotNull(view);
        // Moves the clock one second past the previous tap before tapping.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // performClick returns false when no listener handles it, so such a tap fails the test.
        assertTrue(view.performClick());
        AppHost.idle(200);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static void tapInDialog(int id) {
        View dialog = dialog();
        assertNotNull("no dialog shows", dialog);
        tap(dialog.findViewById(id));
    }

    /**
     * Taps the shown text view that reads {@code text} (else the first that starts with it): the
     * view itself, else the nearest one with a click handler in its parents' subtrees.
     */
    static void tapText(View root, String text) {
        View view = findText(root, text);
        // Only when no text is an exact match, the first text starting with it is taken. For
        // example, "Sort by" finds "Sort by  ›".
        for (TextView v : view == null ? all(root, TextView.class) : List.<TextView>of()) {
            if (view == null && v.getText().toString().startsWith(text)) {
                view = v;
            }
        }
        assertNotNull("no view shows " + text + " in " + AppHost.texts(root), view);
        // Climbs from the text to the root; at each level the whole subtree is searched, so a
        // sibling's handler can win over an ancestor's.
        for (View level = view; level != null; level = level.getParent() instanceof View ? (View) level.getParent() : null) {
            View target = clickable(level);
            if (target != null) {
                tap(target);
                return;
            }
        }
        // Nothing on the way handles clicks, so this tap fails the test.
        tap(view);
    }

    /** {@code view}, else the first view in its subtree with a click handler, or null. */
    static View clickable(View view) {
        // Only click listeners count, not long-click or touch handlers. Visibility is not checked.
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row {@code label} of the popup menu the app showed last. */
    static void tapMenu(String label) {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertNotNull(popup);
        tapText(popup.getContentView(), label);
    }

    /** A finger swiping the pager to the left, to its next page. */
    static void swipeLeft(ViewPager2 pager) {
        pager.beginFakeDrag();
        for (int i = 0; i < 10; i++) {
            // Ten steps of a tenth of the width each move the pager one full width left. For an
            // 822 px wide pager, that is 82.2 px a step.
            pager.fakeDragBy(-pager.getWidth() / 10f);
        }
        pager.endFakeDrag();
        // Lets the pager settle on the next page.
        AppHost.idle(800);
    }

    /** Taps the view, or the nearest ancestor that handles taps, and lets the app run. */
    static void click(View v) {
        // Casts each parent to View; with no handler up to the root, the cast fails. Unlike tap,
        // this neither waits out the double-tap guard nor checks the result.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle(600);
    }
}
