/*
 * Exercises the similar-photo scan two ways: through the screens, from Settings to the scan screen
 * and its result screen, and directly through ImageScanner on pictures made in the test.
 * similarScan is the shared screen path; it opens Settings, starts the scan, waits until the scan
 * screen starts its successor and returns that result screen. The screen tests check which files
 * the result shows, its preselection text and that deleting moves one copy into the trash. The
 * direct test fixes which pictures count as similar. The delete test passes true to launchMain,
 * the empty scan false.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.launchMain;
import static com.prisario.gallery.MainFlow.openSettings;
import static com.prisario.gallery.MainFlow.tap;
import static com.prisario.gallery.MainFlow.tapInDialog;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.prisario.gallery.activity.NewScanActivity;
import com.prisario.gallery.activity.ScanResultActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;
import resources.R;
import scanner.ImageScanner;
import scanner.MediaScanner;

/**
 * The similar-photo scan from Settings. Besides the test's photos the storage holds a.jpg
 * (red) and b.jpg (blue), of the same size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    /** Runs the similar-photo scan of Settings and returns its result screen. */
    static Activity similarScan(Activity main) throws Exception {
        // Only the activity is kept; its controller is not closed, so Settings stays under the
        // scan screens.
        Activity settings = openSettings(main).get();
        tap(settings, R.id.scan_photo);
        Activity scan = AppHost.follow(settings);
        assertTrue(String.valueOf(scan), scan instanceof NewScanActivity);
        // Waits up to 5 seconds for the scan screen to start the next screen; peeking leaves that
        // intent in place for follow to read.
        AppHost.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null, 5000);
        Activity result = AppHost.follow(scan);
        assertTrue(String.valueOf(result), result instanceof ScanResultActivity);
        AppHost.idle(300);
        return result;
    }

    @Test
    public void twoIdenticalPhotosFormOneGroupAndDeletingOneTrashesIt() throws Exception {
        AppHost.storage();
        // c.jpg and d.jpg are the same green at the same size, differing only in their times, so
        // they should form one group.
        File c = AppHost.photo("Pictures/Trips/c.jpg", Color.GREEN, 1_600_000_300_000L);
        File d = AppHost.photo("Pictures/Trips/d.jpg", Color.GREEN, 1_600_000_400_000L);
        Activity result = similarScan(launchMain(true));
        List<String> shown = MainFlow.shownFiles(result.getWindow().getDecorView());
        // Sorted because the order of the two cells is not what this checks.
        assertEquals(List.of("c.jpg", "d.jpg"), shown.stream().sorted().toList());
        // the copies after the first of each group come selected
        assertTrue(texts(result).toString(), texts(result).contains("1 selected"));

        // The delete action asks first; the dialog's ok button confirms it.
        tap(result, R.id.bottomDelete);
        tapInDialog(R.id.dialog_button_ok);
        // Waits up to 3 seconds until either copy is gone.
        AppHost.idleUntil(() -> !c.exists() || !d.exists(), 3000);
        // The inequality holds only when one file exists and the other does not, so exactly one
        // copy was removed.
        assertTrue(c.exists() != d.exists());
        List<ImageEntity> trash = AlbumManager.getInstance().getTrashList();
        assertEquals(1, trash.size());
        // The trash item's file still exists, so the copy was moved into the trash, not erased.
        assertTrue(new File(trash.get(0).getPath()).exists());
    }

    @Test
    public void aScanThatFindsNothingSaysSo() throws Exception {
        AppHost.storage();
        // Only red a.jpg and blue b.jpg are in storage, so nothing matches and the result screen
        // shows its empty text.
        Activity result = similarScan(launchMain(false));
        assertTrue(texts(result).toString(), texts(result).contains("No duplicate photos found"));
        assertTrue(MainFlow.shownFiles(result.getWindow().getDecorView()).isEmpty());
    }

    /** A picture of {@code width} x 32 in one colour, written as PNG or JPEG by its name. */
    static ImageEntity picture(String name, int color, int width) throws Exception {
        // The pictures lie at the storage root, and each entity carries only its path.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 60 applies to the JPEG pictures; PNG is lossless and ignores it, so
            // green.jpg differs slightly from green.png in its pixels.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, out);
        }
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getPath());
        return entity;
    }

    @Test
    public void similarMeansSameSizeAndNearlyTheSamePixels() throws Exception {
        AppHost.storage();
        List<ImageEntity> photos = new ArrayList<>(List.of(
                picture("green.png", Color.GREEN, 48),
                picture("red.jpg", Color.RED, 48),
                picture("green-wide.png", Color.GREEN, 64),
                picture("green.jpg", Color.GREEN, 48),
                picture("greenish.png", 0xff08f808, 48)));
        List<Object> result = new ArrayList<>();
        // The asserts follow at once, so the test counts on onScanFinished having run before scan
        // returns; the count and progress callbacks are ignored.
        new ImageScanner().scan(AppHost.app(), photos, new MediaScanner.ScanListener() {
            @Override
            public void onCountChanged(int count) {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onScanFinished(Object groups) {
                result.addAll((List<?>) groups);
            }
        });
        // One group: the three width-48 greens, while red.jpg differs in colour and green-wide.png
        // in width.
        assertEquals(1, result.size());
        List<String> names = new ArrayList<>();
        for (ImageEntity entity : ((ImageGroupEntity) result.get(0)).getImages()) {
            names.add(new File(entity.getPath()).getName());
        }
        // a JPEG copy and a slightly other shade look the same; another colour or size does not
        assertEquals(List.of("green.png", "green.jpg", "greenish.png"), names);
        assertFalse(names.contains("red.jpg"));
    }
}
