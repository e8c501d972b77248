package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.cellsOf;
import static com.prisario.gallery.MainFlow.click;
import static com.prisario.gallery.MainFlow.find;
import static com.prisario.gallery.MainFlow.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.MultiFitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.R;

/**
 * The collage picker, reached from the tools tab and from an album's selection menu, hands
 * the picked photos, in the order on its strip, to the photo editor (its stand-in shows them).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class CollageTest {

    /** p0 (oldest) .. p{n-1} in DCIM/Camera; the picker lists them newest first. */
    private List<String> photos;

    @Test
    public void toolsTabCollageHandsPickedPhotosInStripOrder() throws Exception {
        // Four photos, so the grid reads p3, p2, p1, p0 and the taps below on cells 2, 0 and 3
        // pick p1, p3 and p0 in that order.
        Activity main = startMain(4);
        Activity picker = openTool(main, "Collage");
        // Cell i of this grid is the i-th newest photo, so the indexes below stand for p{n-1-i}.
        RecyclerView grid = grid(picker);
        grid.getChildAt(2).performClick();
        grid.getChildAt(0).performClick();
        grid.getChildAt(3).performClick();
        AppHost.idle(200);
        // A collage takes at most 18 photos, which the counter shows as its denominator.
        assertTrue(AppHost.texts(picker.getWindow().getDecorView()).contains("3/18 selected"));

        picker.findViewById(R.id.collageConfirmButton).performClick();
        Activity editor = AppHost.follow(picker);
        assertTrue(editor instanceof CollageActivity);
        // The editor gets the strip order (p1, p3, p0), not the grid order or the order of the
        // files.
        assertEquals(Arrays.asList(photos.get(1), photos.get(3), photos.get(0)), shownImages(editor));

        // back in the picker, the first photo of the strip is dragged to its end
        drag(picker.findViewById(R.id.selectedRecyclerView), 0, 2);
        // After the drag the strip reads p3, p0, p1, and confirming again hands over that new
        // order.
        picker.findViewById(R.id.collageConfirmButton).performClick();
        assertEquals(Arrays.asList(photos.get(3), photos.get(0), photos.get(1)), shownImages(AppHost.follow(picker)));
    }

    @Test
    public void albumSelectionMenuCollageStartsPickerWithTheSelection() throws Exception {
        Activity main = startMain(11);
        Activity album = MainFlow.openAlbum(main, "Camera");
        assertTrue(album instanceof AlbumImageActivity);
        // Waits for at least the first three cells; the steps below touch cells 0 and 2.
        assertTrue(AppHost.idleUntil(() -> cellsOf(album).size() >= 3, 5000));

        // all eleven selected: the collage entry refuses them (at most 9)
        List<View> cells = cellsOf(album);
        cells.get(0).performLongClick();
        click(album.findViewById(R.id.album_select_select));
        assertTrue(AppHost.texts(album.getWindow().getDecorView()).contains("11 selected"));
        chooseCollage(album);
        assertEquals("You can select up to 9 photos", ShadowToast.getTextOfLatestToast());
        // Drains every start the refused attempt made; none may name a component, so no picker was
        // opened.
        for (Intent started; (started = shadowOf(album).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
        // Closes the sheet that chooseCollage opened, so the next attempt finds a fresh one.
        ShadowDialog.getLatestDialog().dismiss();

        // the 1st and 3rd photo (newest first): the picker opens with them checked
        click(album.findViewById(R.id.album_select_select));
        cells.get(0).performClick();
        cells.get(2).performClick();
        assertTrue(AppHost.texts(album.getWindow().getDecorView()).contains("2 selected"));
        chooseCollage(album);
        Activity picker = AppHost.follow(album);
        assertTrue(picker instanceof CollageSelectActivity);
        // The album's selection arrives already checked in the picker, counted against the collage
        // limit of 18.
        assertTrue(AppHost.texts(picker.getWindow().getDecorView()).contains("2/18 selected"));
        picker.findViewById(R.id.collageConfirmButton).performClick();
        // With eleven photos, cells 0 and 2 (newest first) are p10 and p8, handed over in that
        // order.
        assertEquals(Arrays.asList(photos.get(10), photos.get(8)), shownImages(AppHost.follow(picker)));
    }

    @Test
    public void pickLimits() throws Exception {
        Activity main = startMain(10);
        // multi-fit takes at most 9: the 10th is refused; a second tap on a picked photo drops it
        Activity picker = openTool(main, "Multi-fit");
        RecyclerView grid = grid(picker);
        // Ten taps against a limit of 9: the tenth is refused with a toast and the counter stays
        // at 9/9.
        for (int i = 0; i < 10; i++) {
            grid.getChildAt(i).performClick();
        }
        AppHost.idle(200);
        assertEquals("You can select up to 9 photos", ShadowToast.getTextOfLatestToast());
        assertTrue(AppHost.texts(picker.getWindow().getDecorView()).contains("9/9 selected"));
        // Cell 4 was already picked, so this tap drops it instead of adding it again.
        grid.getChildAt(4).performClick();
        AppHost.idle(200);
        assertTrue(AppHost.texts(picker.getWindow().getDecorView()).contains("8/9 selected"));
        picker.findViewById(R.id.collageConfirmButton).performClick();
        Activity editor = AppHost.follow(picker);
        assertTrue(editor instanceof MultiFitActivity);
        assertEquals(8, shownImages(editor).size());

        // the template row has no mode of its own: it picks as a collage, up to 18, a photo twice
        picker = openTool(main, "Template");
        grid = grid(picker);
        for (int i = 0; i < 10; i++) {
            grid.getChildAt(i).performClick();
        }
        // Unlike multi-fit, a second tap on cell 0 adds the same photo again, so 10 photos make 11
        // picks.
        grid.getChildAt(0).performClick();
        AppHost.idle(200);
        assertTrue(AppHost.texts(picker.getWindow().getDecorView()).contains("11/18 selected"));
        picker.findViewById(R.id.collageConfirmButton).performClick();
        editor = AppHost.follow(picker);
        assertTrue(editor instanceof CollageActivity);
        // The 11th pick is cell 0, the newest photo, which is p9.
        assertEquals(photos.get(9), shownImages(editor).get(10));
    }

    /** Photos in DCIM/Camera, storage granted on the prompt, the app followed to its main screen. */
    private Activity startMain(int count) throws Exception {
        AppHost.storage();
        photos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Photos are a minute apart, so p{i} is older than p{i+1}; 20 * i stays within a
            // colour byte for up to 13 photos.
            File file = AppHost.photo("DCIM/Camera/p" + i + ".jpg", Color.rgb(20 * i, 80, 120), 1_600_000_000_000L + i * 60_000L);
            photos.add(file.getPath());
        }
        return MainFlow.launchToMain();
    }

    /** The tools tab's row of that title, tapped; the picker it opens. */
    private static Activity openTool(Activity main, String title) throws Exception {
        List<TextView> tabs = find(main.getWindow().getDecorView(), "Tools");
        // "Tools" can match more than one view; the last match is the one tapped.
        click(tabs.get(tabs.size() - 1));
        click(find(main.getWindow().getDecorView(), title).get(0));
        Activity picker = AppHost.follow(main);
        assertTrue(picker instanceof CollageSelectActivity);
        return picker;
    }

    /** The "All photos" grid once its photos are listed. */
    private RecyclerView grid(Activity picker) {
        RecyclerView grid = (RecyclerView) ((ViewGroup) picker.findViewById(R.id.collageViewPager)).getChildAt(0);
        // getChildCount counts only laid-out cells, so every photo has to fit on the configured
        // screen or this wait times out.
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == photos.size(), 5000));
        return grid;
    }

    /** More -> "Collage" in the selection menu, then "Collage" in the sheet it opens. */
    private static void chooseCollage(Activity album) {
        AppHost.idle(600);
        album.findViewById(R.id.menu_more_other).performClick();
        AppHost.idle(100);
        PopupWindow menu = shadowOf(AppHost.app()).getLatestPopupWindow();
        click(find(menu.getContentView(), "Collage").get(0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // text_ultimate is the sheet's "Collage" row.
        sheet.findViewById(R.id.text_ultimate).performClick();
        AppHost.idle(300);
    }

    /** The paths of the images an editor stand-in shows, top to bottom. */
    private static List<String> shownImages(Activity editor) {
        AppHost.idle(300);
        List<String> paths = new ArrayList<>();
        for (View v : views(editor.getWindow().getDecorView())) {
            // Only ImageViews tagged with a String path count; any other image on the screen is
            // ignored.
            if (v instanceof ImageView && v.getTag() instanceof String) {
                paths.add((String) v.getTag());
            }
        }
        return paths;
    }

    /** Long-presses item {@code from} of the strip and drags it past item {@code to}, as a finger would. */
    private static void drag(RecyclerView strip, int from, int to) {
        View a = strip.getChildAt(from);
        View b = strip.getChildAt(to);
        float y = a.getTop() + a.getHeight() / 2f;
        float x = a.getLeft() + a.getWidth() / 2f;
        // Ends three quarters of the way across the target, past its centre, so the strip counts
        // it as passed.
        float endX = b.getLeft() + b.getWidth() * 0.75f;
        // All events share this down time, so the strip reads them as one gesture.
        long down = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding past the long-press timeout turns the press into a drag before any move arrives.
        AppHost.idle(ViewConfiguration.getLongPressTimeout() + 200);
        // Twelve moves with a pause after each let the strip follow step by step instead of
        // jumping to the end.
        for (int i = 1; i <= 12; i++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + (endX - x) * i / 12, y, 0));
            AppHost.idle(60);
        }
        strip.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, y, 0));
        AppHost.idle(300);
    }
}
