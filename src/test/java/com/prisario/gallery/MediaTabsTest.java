/*
 * Robolectric tests that drive the gallery's main screen on a fixed-size virtual device. They
 * cover the day-grouped photo grid and its column setting, the albums tab with its counts, covers
 * and sort order, an album's own photo screen, and the in-place preview with swipe, rotation and
 * favourite. They also cover the details screens for one photo and for several. Each test prepares
 * storage, seeds photos with chosen timestamps through AppHost, reaches MainActivity through
 * MainFlow, and then asserts on adapters, views and the "app_sp" shared preferences. The
 * AppHost.idle calls with a millisecond count let posted and delayed work run on the main looper
 * before the next tap or assertion.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.DetailLabelActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.resources.IdResources;
import app.resources.Ids;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.StringResources;
import app.resources.Strings;
import app.resources.ViewIds;
import data.AlbumManager;
import data.CursorMapper;
import gallery.adapter.GalleryAdapter;
import resourceids.StringIds;
import resources.R;

/** The photos tab, the albums tab, an album, the preview and the details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class MediaTabsTest {

    /**
     * Builds an epoch-millisecond timestamp for a given number of days before today at
     * hour:minute, with seconds and milliseconds zeroed, so seeded photos fall on predictable
     * calendar days whatever time the test runs. For example, at(3, 18, 0) is three days ago at
     * 18:00:00.000 local time. Calendar.add on DAY_OF_MONTH carries over month and year
     * boundaries.
     */
    private static long at(int daysAgo, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysAgo);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void photosTabGroupsByDayAndKeepsTheColumnCount() throws Exception {
        AppHost.storage();
        // The three photos taken today differ only by minute (9:00, 9:01, 9:02), so they fall into
        // one day group.
        for (int i = 0; i < 3; i++) {
            AppHost.photo("DCIM/Camera/today" + i + ".jpg", Color.RED, at(0, 9, i));
        }
        // Both Trips photos are three days old at different hours, so they form the second day
        // group.
        AppHost.photo("Pictures/Trips/a.png", Color.BLUE, at(3, 18, 0));
        AppHost.photo("Pictures/Trips/b.png", Color.GREEN, at(3, 8, 0));
        MainActivity main = MainFlow.launchToMain();

        RecyclerView grid = MainFlow.lists(main.getWindow().getDecorView()).get(0);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        // two day headers, then 3 and 2 photos
        assertEquals(7, adapter.getItemCount());
        assertEquals(5, adapter.getImageCount());
        // The positions are header 0, today's photos 1 to 3, header 4, and the older photos 5 and
        // 6; getImageCount counts only the five images, not the headers.
        assertTrue(adapter.isGroupItem(0));
        assertTrue(adapter.isGroupItem(4));
        // Before any setting is changed, the grid shows 4 columns.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // more -> Columns -> 3 -> OK
        main.findViewById(ViewIds.more).performClick();
        AppHost.idle(200);
        // The menu entry is matched by its full visible label: the string resource followed by two
        // spaces and a trailing mark, the same form sortAlbums uses.
        MainFlow.tapMenu(main.getString(StringIds.columns) + "  \u203A");
        View dialog = MainFlow.dialog();
        assertNotNull(dialog);
        dialog.findViewById(ViewIds.column_3).performClick();
        dialog.findViewById(ViewIds.dialog_ok).performClick();
        // The wait lets the dialog's choice reach the layout manager before the span count is
        // read.
        AppHost.idle(300);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // The chosen column count is also stored under "key_view_size", which the restart below
        // depends on.
        assertEquals(3, main.getSharedPreferences("app_sp", 0).getInt("key_view_size", 0));

        // a restart reads the settings again at application start and builds a new main screen
        main.finish();
        Activity again = MainFlow.restart();
        RecyclerView grid2 = MainFlow.lists(again.getWindow().getDecorView()).get(0);
        // The new main screen's grid has 3 columns, so the value comes from the stored setting and
        // not from the finished activity's layout manager.
        assertEquals(3, ((GridLayoutManager) grid2.getLayoutManager()).getSpanCount());
    }

    /** The album names the albums tab shows, top to bottom. */
    private static List<String> albumNames(RecyclerView albums) {
        // Reads the attached child views in layout order, so only albums that currently have a
        // view are listed.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            TextView name = albums.getChildAt(i).findViewById(R.id.item_group_name);
            names.add(name.getText().toString());
        }
        return names;
    }

    /**
     * Opens the albums page's overflow menu and picks Sort by. It clicks each given row id in the
     * dialog in turn and then confirms, so one call can change the sort field, the direction, or
     * both.
     */
    private static void sortAlbums(MainActivity main, int... choices) {
        AppHost.idle(600); // taps closer than 500 ms apart are dropped by the app
        View pager = main.findViewById(R.id.view_pager);
        View more = null;
        // Searches every view under the pager and keeps the last one whose id is toolbarMore. If
        // none matches, more stays null and the click below throws a NullPointerException.
        for (View view : MainFlow.all(pager, View.class)) {
            if (view.getId() == ResourceIds2.toolbarMore) {
                more = view;
            }
        }
        more.performClick();
        AppHost.idle(200);
        MainFlow.tapMenu(main.getString(ResourceIds3.sortBy) + "  \u203A");
        View dialog = MainFlow.dialog();
        for (int choice : choices) {
            dialog.findViewById(choice).performClick();
        }
        dialog.findViewById(Ids.dialog_confirm).performClick();
        // Half a second lets the new order be applied before the caller reads the names.
        AppHost.idle(500);
    }

    @Test
    public void albumsTabListsAlbumsWithCountsCoversAndSortOrder() throws Exception {
        AppHost.storage();
        // The offsets from now fix the date order: the Camera photos are newest (1 s and 2 s), the
        // Trips photos are about 3 s old, and the Beach photo is oldest at 9 s.
        long now = System.currentTimeMillis();
        AppHost.photo("DCIM/Camera/c1.jpg", Color.RED, now - 1000);
        AppHost.photo("DCIM/Camera/c2.jpg", Color.RED, now - 2000);
        for (int i = 0; i < 3; i++) {
            AppHost.photo("Pictures/Trips/t" + i + ".png", Color.BLUE, now - 3000 - i);
        }
        AppHost.photo("Pictures/Beach/b.png", Color.YELLOW, now - 9000);
        MainActivity main = MainFlow.launchToMain();
        ViewGroup navigation = main.findViewById(R.id.title_layout);
        // The bottom navigation's second child is the albums tab.
        navigation.getChildAt(1).performClick();
        AppHost.idle(500);

        // Within the pager, list index 1 belongs to the albums page.
        RecyclerView albums = MainFlow.lists(main.findViewById(R.id.view_pager)).get(1);
        // The default order is neither alphabetical nor by newest photo, because Trips is newer
        // than Beach, so this assertion pins the app's own default.
        assertEquals(List.of("Camera", "Beach", "Trips"), albumNames(albums));
        List<String> counts = new ArrayList<>();
        for (int i = 0; i < albums.getChildCount(); i++) {
            counts.add(((TextView) albums.getChildAt(i).findViewById(R.id.item_group_count)).getText().toString());
            ImageView cover = albums.getChildAt(i).findViewById(R.id.item_group_cover);
            // Each album's cover view is checked to hold a decoded bitmap.
            assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        }
        // The counts follow the same row order: Camera 2, Beach 1, Trips 3.
        assertEquals(List.of("2", "1", "3"), counts);

        // Choosing sort type 1 alone orders the albums by name, ascending.
        sortAlbums(main, Ids.sort_type_1_layout);
        assertEquals(List.of("Beach", "Camera", "Trips"), albumNames(albums));
        // Picking only the descending row keeps type 1 and reverses the order.
        sortAlbums(main, Ids.sort_desc_layout);
        assertEquals(List.of("Trips", "Camera", "Beach"), albumNames(albums));
        // Both choices persist: sort type 1 under one key, and the reverse flag under another.
        assertEquals(1, main.getSharedPreferences("app_sp", 0).getInt("key_album_sort_type", 0));
        assertTrue(main.getSharedPreferences("app_sp", 0).getBoolean("key_main_album_sort_reverse", false));
    }

    @Test
    public void tappingAnAlbumOpensItsPhotos() throws Exception {
        AppHost.storage();
        long now = System.currentTimeMillis();
        // The Trips photos are named out of date order (t2 newest, t3 oldest), so name order and
        // date order differ and each sort gives its own sequence.
        AppHost.photo("DCIM/Camera/c1.jpg", Color.RED, now);
        AppHost.photo("Pictures/Trips/t2.png", Color.BLUE, now - 1000);
        AppHost.photo("Pictures/Trips/t1.png", Color.GREEN, now - 2000);
        AppHost.photo("Pictures/Trips/t3.png", Color.GRAY, now - 3000);
        MainActivity main = MainFlow.launchToMain();
        Activity album = MainFlow.openAlbum(main, "Trips");
        assertTrue(String.valueOf(album), album instanceof AlbumImageActivity);
        AppHost.idle(500);
        RecyclerView grid = MainFlow.lists(album.getWindow().getDecorView()).get(0);
        // The album grid opens newest first.
        assertEquals(List.of("t2.png", "t1.png", "t3.png"), MainFlow.shownFiles(grid));

        // timeline view off, then Sort by, the rows picked by their labels, ascending
        MainFlow.tap(album, R.id.album_image_menu);
        MainFlow.tapMenu("Timeline view");
        MainFlow.tapInDialog(R.id.option2_layout);
        MainFlow.tapInDialog(R.id.btn_confirm);
        // Each row holds the label to tap, then the expected file order after an ascending sort.
        // Name gives t1, t2, t3; date ascending gives the oldest first, t3, t1, t2.
        for (String[] order : new String[][] {{"Name", "t1.png", "t2.png", "t3.png"}, {"Date", "t3.png", "t1.png", "t2.png"}}) {
            MainFlow.tap(album, R.id.album_image_menu);
            MainFlow.tapMenu("Sort by");
            MainFlow.tapText(MainFlow.dialog(), order[0]);
            MainFlow.tapInDialog(R.id.sort_asc_layout);
            MainFlow.tapInDialog(R.id.dialog_confirm);
            AppHost.idle(500);
            grid = MainFlow.lists(album.getWindow().getDecorView()).get(0);
            assertEquals(List.of(order[1], order[2], order[3]), MainFlow.shownFiles(grid));
        }
        // select all, out of the timeline view too, checks every photo of the album
        MainFlow.tap(album, R.id.album_image_menu);
        MainFlow.tapMenu("Select all");
        AppHost.idle(300);
        // The Trips album holds three photos, so the selection count reads 3.
        assertTrue(MainFlow.texts(album).contains("3 selected"));
    }

    @Test
    public void previewOpensOnTapSwipesRotatesAndMarksFavourite() throws Exception {
        AppHost.storage();
        long now = System.currentTimeMillis();
        // Keeps the newest photo's file so the end of the test can check that it still exists on
        // disk.
        File first = AppHost.photo("DCIM/Camera/p0.jpg", Color.RED, now);
        AppHost.photo("DCIM/Camera/p1.jpg", Color.GREEN, now - 1000);
        AppHost.photo("DCIM/Camera/p2.jpg", Color.BLUE, now - 2000);
        MainActivity main = MainFlow.launchToMain();
        RecyclerView grid = MainFlow.lists(main.getWindow().getDecorView()).get(0);
        // Adapter position 1 is the first photo, because position 0 is the day header.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle(500);

        PreviewLayout preview = MainFlow.first(main.getWindow().getDecorView(), PreviewLayout.class);
        assertNotNull("the preview is shown", preview);
        ViewPager2 pager = preview.findViewById(ResourceIds.preview_pager);
        assertEquals(0, preview.getCurrentIndex());
        assertEquals("p0.jpg", new File(preview.getItems().get(pager.getCurrentItem()).getPath()).getName());
        // the file name hidden (the default), the top bar's title is blank
        TextView title = preview.findViewById(ResourceIds.preview_title_hidden);
        assertTrue(title.isShown());
        // With the name hidden, the preview_title_hidden view is blank while the preview_title
        // view still holds the file name.
        assertEquals("", title.getText().toString());
        assertEquals("p0.jpg", text(main, ResourceIds.preview_title));

        // a swipe to the left shows the next photo
        MainFlow.swipeLeft(pager);
        assertEquals(1, preview.getCurrentIndex());
        assertEquals("p1.jpg", new File(preview.getItems().get(pager.getCurrentItem()).getPath()).getName());

        // rotate right twice: 180 degrees, kept in the app's database
        String path = preview.getItems().get(1).getPath();
        preview.findViewById(ResourceIds.preview_rotate).performClick();
        AppHost.idle(600);
        preview.findViewById(ResourceIds.preview_rotate).performClick();
        AppHost.idle(600);
        // Two right turns add up to 180 degrees. The shared CursorMapper instance is cleared
        // before the AlbumManager lookup.
        CursorMapper.getInstance().clear();
        assertEquals(180, AlbumManager.getInstance().getImageOrientation(path));

        // favourite: the Favorites album of the tools tab holds it
        preview.findViewById(ResourceIds.preview_favorite).performClick();
        AppHost.idle(800);
        GroupEntity favorites = MainFlow.systemAlbum(2);
        List<ImageEntity> favorite = AlbumManager.getInstance().getGroupImages(favorites);
        assertEquals(1, favorite.size());
        // Only the swiped-to photo, p1, becomes a favourite.
        assertEquals(path, favorite.get(0).getPath());
        // The newest file, p0.jpg, must still exist after the rotate and favourite steps.
        assertTrue(first.exists());
    }

    @Test
    public void detailsOfOnePhotoAndOfThree() throws Exception {
        AppHost.storage();
        long now = System.currentTimeMillis();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            // Each file gets its own colour, and the files are 0 s, 1 s and 2 s old, so d0 is the
            // newest and sits at adapter position 1.
            files[i] = AppHost.photo("DCIM/Camera/d" + i + ".jpg", Color.rgb(40 * i, 90, 200), now - 1000 * i);
        }
        // Only d0 gets EXIF make and model. saveAttributes rewrites the file, which changes its
        // modification time, so setLastModified sets it back to now afterwards.
        ExifInterface exif = new ExifInterface(files[0].getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
        exif.setAttribute(ExifInterface.TAG_MODEL, "X1");
        exif.saveAttributes();
        files[0].setLastModified(now);
        MainActivity main = MainFlow.launchToMain();
        RecyclerView grid = MainFlow.lists(main.getWindow().getDecorView()).get(0);

        // one photo: the preview's info button
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHost.idle(500);
        PreviewLayout preview = MainFlow.first(main.getWindow().getDecorView(), PreviewLayout.class);
        preview.findViewById(ResourceIds.preview_info).performClick();
        AppHost.idle(300);
        Activity label = AppHost.follow(main);
        assertTrue(String.valueOf(label), label instanceof DetailLabelActivity);
        assertEquals("d0.jpg", text(label, Ids.detailName));
        // The shown size is Formatter's text for the file length, in upper case.
        assertEquals(Formatter.formatFileSize(main, files[0].length()).toUpperCase(), text(label, Ids.detailSize));
        assertTrue(text(label, Ids.detailSize).endsWith("B"));
        // The resolution line is built from Strings.resolutionFormat with the arguments "0.0", 48
        // and 32.
        assertEquals(label.getString(Strings.resolutionFormat, "0.0", 48, 32), text(label, Ids.detailResolution));
        assertEquals(files[0].getAbsolutePath(), text(label, Ids.detailPath));
        // Make and model are joined with a single space.
        assertEquals("Acme X1", text(label, Ids.detailCameraModel));
        assertEquals(label.getString(Strings.addLabel), text(label, Ids.detailLabelAction));
        // Closing the label screen and pressing back leaves the preview, so the grid is ready for
        // the selection below.
        label.finish();
        main.onBackPressed();
        AppHost.idle(300);

        // three photos: select them, then More -> Details
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AppHost.idle(200);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        grid.findViewHolderForAdapterPosition(3).itemView.performClick();
        AppHost.idle(600);
        main.findViewById(ViewIds.bottomMore).performClick();
        AppHost.idle(200);
        MainFlow.tapMenu(main.getString(StringIds.details));
        Activity details = AppHost.follow(main);
        assertTrue(String.valueOf(details), details instanceof DetailActivity);
        assertEquals(details.getString(StringResources.detailCountFormat, 3), text(details, IdResources.detailCountText));
        // The expected total is the sum of the three file lengths, formatted and upper-cased like
        // the single size.
        long total = files[0].length() + files[1].length() + files[2].length();
        assertEquals(Formatter.formatFileSize(main, total).toUpperCase(), text(details, IdResources.detailTotalSizeText));
    }
}
