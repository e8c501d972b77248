/*
 * Drives the real app screens under Robolectric over a simulated external storage. start writes
 * photos a minute apart and opens the main screen; helpers then find grids and lists, select
 * cells, tap menus and dialog buttons, and follow the activity each action starts. Each test
 * checks one file operation in several places at once: the files on disk, their MediaStore rows
 * through inMediaStore, the AlbumManager lists and what the tabs show. Every action is followed by
 * AppHost.idle or idleUntil, so its effects have landed before anything is read.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.tap;
import static com.prisario.gallery.MainFlow.tapInDialog;
import static com.prisario.gallery.MainFlow.tapMenu;
import static com.prisario.gallery.MainFlow.tapText;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AddSelectPictureActivity;
import com.prisario.gallery.activity.ExcludeAlbumActivity;
import com.prisario.gallery.activity.GroupListActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.PhotoPreviewTrashActivity;
import com.prisario.gallery.activity.SetCoverActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.entity.ImageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import data.AlbumManager;
import data.GalleryDatabase;
import gallery.adapter.TrashPhotoAdapter;
import resources.R;

/**
 * File operations: trash, rename, move and copy, new album, album management, cover, labels and
 * favourites, groups, excluded albums.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class FilesTest {

    /** Storage with the given photos (newest first), free space, all-files access, the main screen. */
    static Activity start(String... photos) throws Exception {
        AppHost.storage();
        // The external storage reports 1,000,000 blocks with 500,000 free and available, so
        // free-space checks find room for the copies and moves below.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        long now = System.currentTimeMillis();
        for (int i = 0; i < photos.length; i++) {
            // Photo i is dated i + 1 minutes before now. The first argument is therefore the
            // newest, and tab 0 lists the photos in argument order.
            AppHost.photo(photos[i], Color.rgb(30 * i, 80, 160), now - 60_000L * (i + 1));
        }
        AppHost.grantStorage(true);
        return MainFlow.toMain(AppHost.launch());
    }

    static File file(String relative) {
        return new File(Environment.getExternalStorageDirectory(), relative);
    }

    /** The grid of tab 0, the page that holds the "more" button. */
    static RecyclerView tab0(Activity main) {
        // Climbs from the "more" button to the direct child of the ViewPager, which is the page
        // that holds it, and searches only that page. A grid on another page of the pager is never
        // returned.
        View view = main.findViewById(R.id.more);
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return MainFlow.findGrid(view);
    }

    /** The file names tab 0 shows, top to bottom. */
    static List<String> tab0Files(Activity main) throws Exception {
        return MainFlow.shownFiles(tab0(main));
    }

    /** Selects the photos of tab 0 with these file names (long-press on the first, taps on the others). */
    static void select(Activity main, String... names) throws Exception {
        RecyclerView grid = tab0(main);
        for (int i = 0; i < names.length; i++) {
            View cell = null;
            // Walks adapter positions rather than laid-out children. A cell matches only when the
            // single file name it shows is the wanted one, so cells that show several names or
            // none are passed over.
            for (int p = 0; p < grid.getAdapter().getItemCount() && cell == null; p++) {
                View view = grid.findViewHolderForAdapterPosition(p).itemView;
                cell = MainFlow.shownFiles(view).equals(List.of(names[i])) ? view : null;
            }
            assertNotNull(names[i] + " in " + tab0Files(main), cell);
            // The first name starts the selection with a long-press, and the pause lets that mode
            // take hold. Later names are single taps that add to the selection.
            if (i == 0) {
                assertTrue(cell.performLongClick());
                AppHost.idle(200);
            } else {
                tap(cell);
            }
        }
    }

    static boolean inMediaStore(File file) {
        // Looks for a MediaStore files row whose _data column equals the absolute path. It returns
        // true only if at least one row comes back; a null cursor counts as absent.
        try (Cursor cursor = AppHost.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_id"}, "_data = ?", new String[]{file.getAbsolutePath()}, null)) {
            return cursor != null && cursor.moveToFirst();
        }
    }

    /** Selects photos of tab 0 and deletes them, confirmed in the dialog. */
    static void trash(Activity main, String... names) throws Exception {
        // Taking the count first lets the wait end exactly when AlbumManager has dropped one image
        // per deleted name, e.g. from 3 to 1 for two names.
        int before = AlbumManager.getInstance().getAllImages().size();
        select(main, names);
        tap(main, R.id.bottomDelete);
        tapInDialog(R.id.dialog_button_ok);
        assertTrue(AppHost.idleUntil(() -> AlbumManager.getInstance().getAllImages().size() == before - names.length, 3000));
        AppHost.idle(500);
    }

    @Test
    public void trashTakesDeletedPhotosAndGivesThemBack() throws Exception {
        Activity main = start("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg");
        File a = file("DCIM/Camera/a.jpg");
        File b = file("DCIM/Camera/b.jpg");
        assertEquals(List.of("a.jpg", "b.jpg", "c.jpg"), tab0Files(main));
        trash(main, "a.jpg", "b.jpg");
        // The originals are gone from DCIM/Camera and from MediaStore, yet each trash entry's path
        // still exists, so the trash holds the files elsewhere until it is emptied.
        assertFalse(a.exists() || b.exists());
        assertEquals(List.of("c.jpg"), tab0Files(main));
        assertFalse(inMediaStore(a));
        assertFalse(inMediaStore(b));
        List<String> trashed = new ArrayList<>();
        for (Object item : AlbumManager.getInstance().getTrashList()) {
            String path = ((ImageEntity) item).getPath();
            assertTrue(path, new File(path).exists());
            trashed.add(path);
        }
        assertEquals(2, trashed.size());

        // the Trash tile of the tools tab: both items, and how long they are kept
        MainFlow.tapText(main.getWindow().getDecorView(), "Trash");
        Activity trash = AppHost.follow(main);
        assertTrue(String.valueOf(trash), trash instanceof TrashActivity);
        RecyclerView list = trash.findViewById(R.id.trash_recyclerview);
        assertTrue(AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 2, 3000));
        // The description is formatted with 30, the number of days the purge test below uses as
        // its limit.
        assertEquals(trash.getString(R.string.dustbin_description, 30), MainFlow.text(trash, R.id.trashing_text));

        // the toolbar's select button starts a selection; cancel ends it
        TrashPhotoAdapter adapter = (TrashPhotoAdapter) list.getAdapter();
        tap(trash.findViewById(R.id.home_select_button));
        assertTrue(adapter.getSelector().isEditMode());
        tap(trash, R.id.select_cancel_text);
        assertFalse(adapter.getSelector().isEditMode());

        // the first (trashed last) full screen in the trash's preview: restore
        String restored = ((ImageEntity) ((TrashPhotoAdapter) list.getAdapter()).getPhotos().get(0)).getOriginalPath();
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.trashPhoto));
        Activity preview = AppHost.follow(trash);
        assertTrue(String.valueOf(preview), preview instanceof PhotoPreviewTrashActivity);
        assertTrue(preview.findViewById(R.id.preview_pager).isShown());
        tap(preview, R.id.trash_restore_image);
        tapInDialog(R.id.dialog_button_ok);
        assertTrue(AppHost.idleUntil(() -> new File(restored).exists(), 3000));
        AppHost.idle(500);
        // the preview goes on with the other item
        assertEquals(1, ((ViewPager2) preview.findViewById(R.id.preview_pager)).getAdapter().getItemCount());
        preview.finish();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(inMediaStore(new File(restored)));
        String other = ((ImageEntity) ((TrashPhotoAdapter) list.getAdapter()).getPhotos().get(0)).getPath();

        // Emptying the trash from the toolbar's more menu deletes the remaining trashed file from
        // disk and leaves the AlbumManager trash list empty.
        tap(trash.findViewById(R.id.home_more_button));
        tapMenu(trash.getString(R.string.empty_dustbin));
        tapInDialog(R.id.dialog_button_ok);
        assertTrue(AppHost.idleUntil(() -> !new File(other).exists(), 3000));
        assertTrue(AlbumManager.getInstance().getTrashList().isEmpty());
        trash.onBackPressed();
        AppHost.idle(500);
        // Back on the main screen, the restored photo is listed again ahead of c.jpg, as it was
        // before it was trashed.
        assertEquals(List.of(new File(restored).getName(), "c.jpg"), tab0Files(main));
    }

    @Test
    public void trashOlderThanTheTrashTimeIsPurgedAtTheNextStart() throws Exception {
        Activity main = start("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg");
        trash(main, "a.jpg", "b.jpg");
        // time passes: one was trashed a minute more than 30 days ago, the other a minute less
        List<ImageEntity> trashed = AlbumManager.getInstance().getTrashList();
        long day = 24 * 3600_000L;
        long now = System.currentTimeMillis();
        // One item is dated 30 days and a minute back, the other 30 days less a minute. The
        // restart keeps exactly the newer one, so the purge limit lies within those two minutes.
        trashedAt(trashed.get(0), now - 30 * day - 60_000);
        trashedAt(trashed.get(1), now - 30 * day + 60_000);
        main.finish();

        MainFlow.restart();
        // The path comes from the list read before the restart, because the purged entry is absent
        // from the list read afterwards.
        File expired = new File(trashed.get(0).getPath());
        assertTrue(AppHost.idleUntil(() -> !expired.exists(), 3000));
        List<ImageEntity> kept = AlbumManager.getInstance().getTrashList();
        assertEquals(1, kept.size());
        assertEquals(trashed.get(1).getPath(), kept.get(0).getPath());
        assertTrue(new File(kept.get(0).getPath()).exists());
    }

    /** Dates an item's move into the trash in the app's database. */
    static void trashedAt(ImageEntity item, long time) {
        // Writes recycle_time straight into the app's private image table for the row with this
        // path. The check that exactly one row changed makes a wrong path fail here instead of
        // passing silently.
        ContentValues values = new ContentValues();
        values.put("recycle_time", time);
        assertEquals(1, GalleryDatabase.getInstance().getWritableDatabase().update(GalleryDatabase.TABLE_PRIVATE_IMAGE,
                values, "path = ?", new String[]{item.getPath()}));
    }

    /** The selection bar's More menu of tab 0, then its row {@code label}. */
    static void more(Activity main, String label) {
        // Expects a selection made first, as every caller does with select.
        tap(main, R.id.bottomMore);
        tapMenu(label);
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnExistingName() throws Exception {
        Activity main = start("DCIM/Camera/a.jpg", "DCIM/Camera/c.jpg");
        select(main, "a.jpg");
        more(main, "Rename");
        EditText name = MainFlow.dialog().findViewById(R.id.dialog_edit);
        // The rename dialog shows the name without its extension, and the extension is kept on
        // confirm. Typing "c" therefore collides with c.jpg: a toast appears, a.jpg stays and the
        // dialog stays open for another try.
        assertEquals("a", name.getText().toString());
        name.setText("c");
        tapInDialog(R.id.dialog_confirm);
        assertEquals(main.getString(R.string.rename_file_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(file("DCIM/Camera/a.jpg").exists());
        assertNotNull("the dialog stays", MainFlow.dialog());

        // "b" is free, so a.jpg becomes b.jpg on disk and in MediaStore, and tab 0 lists it in a's
        // place ahead of c.jpg.
        name.setText("b");
        tapInDialog(R.id.dialog_confirm);
        assertTrue(AppHost.idleUntil(() -> file("DCIM/Camera/b.jpg").exists(), 3000));
        AppHost.idle(500);
        assertFalse(file("DCIM/Camera/a.jpg").exists());
        assertTrue(file("DCIM/Camera/c.jpg").exists());
        assertTrue(inMediaStore(file("DCIM/Camera/b.jpg")));
        assertFalse(inMediaStore(file("DCIM/Camera/a.jpg")));
        assertEquals(List.of("b.jpg", "c.jpg"), tab0Files(main));
    }

    /** Album name to photo count, as the albums tab shows them. */
    static Map<String, String> albums(Activity main) {
        // Switches the main screen to the Albums tab and reads its list, the second list under the
        // pager. Only laid-out rows are read; rows without a name view are skipped, and a row
        // without a count view maps to an empty string. The LinkedHashMap keeps display order,
        // which tests compare through keySet.
        MainFlow.tapText(main.findViewById(R.id.title_layout), "Albums");
        AppHost.idle(300);
        RecyclerView list = MainFlow.lists(main.findViewById(R.id.view_pager)).get(1);
        Map<String, String> counts = new LinkedHashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.item_group_name);
            TextView count = list.getChildAt(i).findViewById(R.id.item_group_count);
            if (name != null) {
                counts.put(name.getText().toString(), count == null ? "" : count.getText().toString());
            }
        }
        return counts;
    }

    /** The system hands the result of {@code screen} back to {@code from}, which asked for it. */
    static void returnResult(Activity from, Activity screen) {
        // Hands the picker's result code and intent to the shadow of from, as the system would,
        // since Robolectric does not deliver the result by itself. The idle lets the app act on
        // it.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppHost.idle(500);
    }

    /** The album picker the app opened: its title, then the album {@code album} tapped. */
    static String pickAlbum(Activity from, String album) throws Exception {
        // The title is read before the tap and returned, so the caller can check that the picker
        // was opened for the right action, Copy to album or Move to album.
        Activity picker = AppHost.follow(from);
        assertTrue(String.valueOf(picker), picker instanceof MoveToAlbumActivity);
        assertTrue(AppHost.idleUntil(() -> texts(picker).contains(album), 3000));
        String title = texts(picker).get(0);
        MainFlow.tapText(picker.getWindow().getDecorView(), album);
        assertTrue(AppHost.idleUntil(picker::isFinishing, 3000));
        returnResult(from, picker);
        return title;
    }

    @Test
    public void moveAndCopyToAnAlbumDoWhatTheirLabelsSay() throws Exception {
        Activity main = start("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg", "Pictures/Trips/a.jpg");
        // copy a into Trips, which has an a.jpg already: the copy gets a free name
        select(main, "a.jpg");
        more(main, "Copy to album");
        assertEquals("Copy to album", pickAlbum(main, "Trips"));
        assertTrue(file("DCIM/Camera/a.jpg").exists());
        assertTrue(file("Pictures/Trips/a.jpg").exists());
        // A name already taken in Trips gets " (1)" before the extension, and that copy is
        // registered in MediaStore as well.
        assertTrue(file("Pictures/Trips/a (1).jpg").exists());
        assertTrue(inMediaStore(file("Pictures/Trips/a (1).jpg")));

        // move b and c
        select(main, "b.jpg", "c.jpg");
        more(main, "Move to album");
        assertEquals("Move to album", pickAlbum(main, "Trips"));
        assertFalse(file("DCIM/Camera/b.jpg").exists() || file("DCIM/Camera/c.jpg").exists());
        assertTrue(file("Pictures/Trips/b.jpg").exists() && file("Pictures/Trips/c.jpg").exists());
        assertTrue(inMediaStore(file("Pictures/Trips/c.jpg")));
        assertFalse(inMediaStore(file("DCIM/Camera/c.jpg")));
        // Camera keeps only a.jpg, and Trips holds a.jpg, a (1).jpg, b.jpg and c.jpg. Map.of
        // equality ignores the order.
        assertEquals(Map.of("Camera", "1", "Trips", "4"), albums(main));
    }

    /** The shown view with this id under the pager of the main screen (each page has its toolbar). */
    static View shown(Activity main, int id) {
        // Every pager page has its own toolbar, so an id can occur more than once. The first match
        // that MainFlow.all yields is returned, and a missing one fails with the id's resource
        // name.
        for (View view : MainFlow.all(main.findViewById(R.id.view_pager), View.class)) {
            if (view.getId() == id) {
                return view;
            }
        }
        throw new AssertionError("no shown view " + main.getResources().getResourceEntryName(id));
    }

    /** Taps the photo cells of a picker grid that show these file names. */
    static void tapPhotos(RecyclerView grid, String... names) throws Exception {
        for (String name : names) {
            View cell = null;
            // Searches only the laid-out children of the grid, unlike select, so the wanted photo
            // must be on screen.
            for (int i = 0; i < grid.getChildCount() && cell == null; i++) {
                cell = MainFlow.shownFiles(grid.getChildAt(i)).equals(List.of(name)) ? grid.getChildAt(i) : null;
            }
            assertNotNull(name + " in " + MainFlow.shownFiles(grid), cell);
            tap(cell);
        }
    }

    @Test
    public void aNewAlbumGetsThePhotosAddedToIt() throws Exception {
        Activity main = start("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg");
        albums(main);
        // From the Albums tab, the toolbar's add button leads through a confirm dialog and a name
        // dialog to the photo picker for the new album.
        tap(shown(main, R.id.toolbarAdd));
        tapInDialog(R.id.confirmPositive);
        ((EditText) MainFlow.dialog().findViewById(R.id.input_name)).setText("Summer");
        tapInDialog(R.id.btn_confirm);
        Activity add = AppHost.follow(main);
        assertTrue(String.valueOf(add), add instanceof AddSelectPictureActivity);
        assertEquals("Add to Summer", texts(add).get(0));
        RecyclerView grid = MainFlow.findGrid(add.getWindow().getDecorView());
        // The picker grid has four children for three photos, so one child is not a photo cell;
        // the wait needs all four.
        assertTrue(AppHost.idleUntil(() -> grid.isShown() && grid.getChildCount() == 4, 3000));
        tapPhotos(grid, "a.jpg", "c.jpg");
        assertEquals("2 selected", texts(add).get(0));
        tap(add, R.id.toolbar_action2);
        assertEquals("Copy 2 items to Summer", ((TextView) MainFlow.dialog().findViewById(R.id.dialog_message)).getText().toString());
        tapInDialog(R.id.dialog_confirm);
        assertTrue(AppHost.idleUntil(add::isFinishing, 3000));
        AppHost.idle(500);
        // The dialog says copy, and the new album's folder then holds exactly the two picked
        // files, which the Albums tab counts as 2.
        File summer = file("DCIM/GallerySamsung/Album/Summer");
        assertTrue(new File(summer, "a.jpg").exists() && new File(summer, "c.jpg").exists());
        assertEquals(2, summer.list().length);
        assertEquals("2", albums(main).get("Summer"));
    }

    /** Long-presses album {@code name} in the albums tab, then taps the selection bar's {@code id}. */
    static void onAlbum(Activity main, String name, int id) {
        ActionsTest.select(main, name);
        tap(main, id);
    }

    @Test
    public void albumsAreRenamedPinnedShownAndDeleted() throws Exception {
        Activity main = start("DCIM/Camera/c.jpg", "Pictures/Trips/t1.jpg", "Pictures/Trips/t2.jpg", "Pictures/Beach/b.jpg");
        assertEquals(List.of("Camera", "Beach", "Trips"), new ArrayList<>(albums(main).keySet()));

        // details: name, count, size and folder
        onAlbum(main, "Trips", R.id.actionMore);
        tapMenu("Details");
        Activity details = AppHost.follow(main);
        assertEquals("Trips", MainFlow.text(details, R.id.detailName));
        assertEquals(details.getString(R.string.itemCountFormat, 2), MainFlow.text(details, R.id.detailCount));
        // The expected size is the sum of both files, formatted with Formatter.formatFileSize and
        // compared upper-cased, so the letter case of the unit does not matter.
        long size = file("Pictures/Trips/t1.jpg").length() + file("Pictures/Trips/t2.jpg").length();
        assertEquals(Formatter.formatFileSize(details, size).toUpperCase(), MainFlow.text(details, R.id.detailSize).toUpperCase());
        assertEquals(file("Pictures/Trips").getPath(), MainFlow.text(details, R.id.detailPath));
        details.finish();
        // Ends the album selection before the next onAlbum starts a new one.
        tap(shown(main, R.id.selectCancel));

        // rename: the folder follows
        onAlbum(main, "Trips", R.id.actionRename);
        ((EditText) MainFlow.dialog().findViewById(R.id.dialog_edit)).setText("Journeys");
        tapInDialog(R.id.dialog_confirm);
        // Renaming the album renames its folder: the photos appear under Journeys, Trips is gone,
        // MediaStore follows and the album keeps its place in the list.
        assertTrue(AppHost.idleUntil(() -> file("Pictures/Journeys/t1.jpg").exists(), 3000));
        AppHost.idle(500);
        assertFalse(file("Pictures/Trips").exists());
        assertTrue(inMediaStore(file("Pictures/Journeys/t2.jpg")));
        assertEquals(List.of("Camera", "Beach", "Journeys"), new ArrayList<>(albums(main).keySet()));

        // pin Journeys: it goes first
        onAlbum(main, "Journeys", R.id.actionMore);
        // The hide menu row is what pins here: Journeys moves ahead of Camera and Beach.
        tapMenu(main.getString(R.string.hide));
        AppHost.idle(500);
        assertEquals(List.of("Journeys", "Camera", "Beach"), new ArrayList<>(albums(main).keySet()));

        // delete it: its photos go to the trash
        onAlbum(main, "Journeys", R.id.actionMove);
        // The actionMove button on an album deletes it after the dialog: its folder vanishes and
        // both of its photos go to the trash.
        tapInDialog(R.id.dialog_button_ok);
        assertTrue(AppHost.idleUntil(() -> !file("Pictures/Journeys").exists(), 3000));
        AppHost.idle(500);
        assertEquals(2, AlbumManager.getInstance().getTrashList().size());
        assertEquals(List.of("Camera", "Beach"), new ArrayList<>(albums(main).keySet()));
    }

    /** The file the albums tab shows as the cover of album {@code name}. */
    static String cover(Activity main, String name) throws Exception {
        albums(main);
        // Climbs from the album's name label to the nearest ancestor that contains a cover view,
        // then reads the one file name that cover shows.
        View cell = (View) MainFlow.findText(main.findViewById(R.id.view_pager), name).getParent();
        while (cell.findViewById(R.id.item_group_cover) == null) {
            cell = (View) cell.getParent();
        }
        return MainFlow.shownFiles(cell.findViewById(R.id.item_group_cover)).get(0);
    }

    @Test
    public void aChosenCoverStaysUntilReset() throws Exception {
        Activity main = start("Pictures/Trips/t1.jpg", "Pictures/Trips/t2.jpg", "Pictures/Trips/t3.jpg");
        // With no cover chosen, the album shows its newest photo, t1.jpg. Once t3.jpg is picked it
        // stays until the reset row of the same submenu brings t1.jpg back.
        assertEquals("t1.jpg", cover(main, "Trips"));
        onAlbum(main, "Trips", R.id.actionMore);
        tapMenu(main.getString(R.string.customSort));
        tapMenu(main.getString(R.string.ui_set_cover));
        Activity picker = AppHost.follow(main);
        assertTrue(String.valueOf(picker), picker instanceof SetCoverActivity);
        RecyclerView grid = MainFlow.findGrid(picker.getWindow().getDecorView());
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 4, 3000));
        tapPhotos(grid, "t3.jpg");
        // Tapping a photo ends the picker at once, with no confirm step.
        assertTrue(picker.isFinishing());
        AppHost.idle(500);
        assertEquals("t3.jpg", cover(main, "Trips"));

        onAlbum(main, "Trips", R.id.actionMore);
        tapMenu(main.getString(R.string.customSort));
        tapMenu(main.getString(R.string.ui_reset_cover));
        AppHost.idle(500);
        assertEquals("t1.jpg", cover(main, "Trips"));
    }

    /** The count the tools tab shows on its tile {@code name}. */
    static String toolCount(Activity main, String name) {
        View label = MainFlow.findText(main.findViewById(R.id.view_pager), name);
        // The count is the albumCount view next to the tile's label, under the same parent.
        return ((TextView) ((View) label.getParent()).findViewById(R.id.albumCount)).getText().toString();
    }

    @Test
    public void aLabelIsStoredAndFavouritesListTheirPhotos() throws Exception {
        Activity main = start("DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "DCIM/Camera/c.jpg");
        // a label for a, shown in its details
        select(main, "a.jpg");
        more(main, "Add label");
        ((EditText) MainFlow.dialog().findViewById(R.id.name_edit_text)).setText("Beach day");
        tapInDialog(R.id.dialog_ok);
        String a = file("DCIM/Camera/a.jpg").getPath();
        // The label is checked in the AlbumManager record for the path before the details screen
        // is asked to show it.
        assertTrue(AppHost.idleUntil(() -> "Beach day".equals(AlbumManager.getInstance().findByPath(a).getLabel()), 3000));
        AppHost.idle(500);
        select(main, "a.jpg");
        more(main, "Details");
        Activity details = AppHost.follow(main);
        assertEquals("Beach day", MainFlow.text(details, R.id.detailDescriptionText));
        details.finish();
        tap(shown(main, R.id.selectCancel));

        // a and b in Favorites; then b leaves it
        select(main, "a.jpg", "b.jpg");
        more(main, main.getString(R.string.add_to_favorites));
        // The Favorites tile on the tools tab counts two. Its grid has three children for the two
        // photos, so the wait is on three.
        assertTrue(AppHost.idleUntil(() -> "2".equals(toolCount(main, "Favorites")), 3000));
        tapText(main.findViewById(R.id.view_pager), "Favorites");
        Activity favorites = AppHost.follow(main);
        RecyclerView grid = MainFlow.findGrid(favorites.findViewById(R.id.contentContainer));
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() == 3, 3000));
        assertEquals(List.of("a.jpg", "b.jpg"), MainFlow.shownFiles(grid));
        favorites.finish();

        select(main, "b.jpg");
        more(main, main.getString(R.string.remove_from_favorites));
        assertTrue(AppHost.idleUntil(() -> "1".equals(toolCount(main, "Favorites")), 3000));
    }

    @Test
    public void aGroupHoldsAlbumsUntilUngrouped() throws Exception {
        Activity main = start("DCIM/Camera/c.jpg", "Pictures/Trips/t.jpg", "Pictures/Beach/b.jpg");
        // Trips is selected by long-press and Beach joins by a tap. Grouping them as Holidays
        // replaces both rows in the Albums tab with one group row, listed after Camera.
        ActionsTest.select(main, "Trips");
        tapText(main.findViewById(R.id.view_pager), "Beach");
        tap(main, R.id.actionMore);
        tapMenu(main.getString(R.string.addToGroup));
        ((EditText) MainFlow.dialog().findViewById(R.id.dialog_edit)).setText("Holidays");
        tapInDialog(R.id.dialog_confirm);
        assertTrue(AppHost.idleUntil(() -> albums(main).containsKey("Holidays"), 3000));
        assertEquals(List.of("Camera", "Holidays"), new ArrayList<>(albums(main).keySet()));

        tapText(main.findViewById(R.id.view_pager), "Holidays");
        Activity group = AppHost.follow(main);
        assertTrue(String.valueOf(group), group instanceof GroupListActivity);
        assertTrue(AppHost.idleUntil(() -> texts(group).contains("Trips"), 3000));
        assertTrue(texts(group).contains("Beach"));
        group.finish();

        // Ungrouping brings both albums back in the default order, Beach before Trips.
        onAlbum(main, "Holidays", R.id.actionMore);
        tapMenu(main.getString(R.string.ungroup));
        assertTrue(AppHost.idleUntil(() -> albums(main).containsKey("Trips"), 3000));
        assertEquals(List.of("Camera", "Beach", "Trips"), new ArrayList<>(albums(main).keySet()));
    }

    /** The tab-1 menu's "Exclude albums" screen: the album {@code name} toggled, then back. */
    static void toggleExcluded(Activity main, String name) {
        // Reaches the screen from the Albums tab's own toolbar menu. Tapping the name flips the
        // album's state, so the same call first excludes and later includes, as the test below
        // does; MainFlow.back then returns to the main screen.
        albums(main);
        tap(shown(main, R.id.toolbarMore));
        tapMenu(main.getString(R.string.excludeAlbums));
        ActivityController<ExcludeAlbumActivity> exclude = MainFlow.next(main, ExcludeAlbumActivity.class);
        assertTrue(AppHost.idleUntil(() -> texts(exclude.get()).contains(name), 3000));
        tapText(exclude.get().getWindow().getDecorView(), name);
        MainFlow.back(exclude);
    }

    @Test
    public void anExcludedAlbumLeavesBothTabsUntilIncluded() throws Exception {
        Activity main = start("DCIM/Camera/c.jpg", "Pictures/Trips/t.jpg");
        // While Trips is excluded, it is absent from the Albums tab and its photo from tab 0;
        // toggling again brings both back.
        toggleExcluded(main, "Trips");
        assertEquals(List.of("Camera"), new ArrayList<>(albums(main).keySet()));
        assertEquals(List.of("c.jpg"), tab0Files(main));
        toggleExcluded(main, "Trips");
        assertEquals(List.of("Camera", "Trips"), new ArrayList<>(albums(main).keySet()));
        assertEquals(List.of("c.jpg", "t.jpg"), tab0Files(main));
    }
}
