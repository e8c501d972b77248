/*
 * Tests start the app's view and pick screens the way another app would: each builds an implicit
 * intent, lets the package manager resolve it, and starts the resolved activity through AppHost.
 * They then check the pager or grid that screen fills. Photos are made with AppHost.photo, whose
 * timestamps set the newest-first order the positions below rely on. OtherAppFiles acts as a
 * foreign content provider, so content URIs that carry only a name and a size can be tried as
 * well.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.PickPhotoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import data.AlbumManager;
import gallery.adapter.AlbumListAdapter;
import resources.R;

/** Requests from other apps: view an image and pick a photo. */
@RunWith(RobolectricTestRunner.class)
public class IntentsTest {

    /** Resolves {@code intent} as the system does for another app and starts the screen it reaches. */
    static Activity startFromOtherApp(Intent intent) throws Exception {
        // Flags 0 resolve against the manifest's intent filters; a null result means no activity
        // accepts the intent, and the assert names the intent that failed.
        ResolveInfo info = AppHost.app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity takes " + intent, info);
        // Naming the component makes the intent explicit, so AppHost.start opens exactly the class
        // that resolution chose.
        intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        return AppHost.start(intent);
    }

    static Activity view(Uri uri) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/jpeg");
        Activity preview = startFromOtherApp(intent);
        ViewPager2 pager = preview.findViewById(R.id.pager);
        // A set adapter shows the screen has loaded its list, and the wait fails after 5000 ms;
        // the extra 300 ms lets the work queued after that finish before callers read the title.
        assertTrue(AppHost.idleUntil(() -> pager.getAdapter() != null, 5000));
        AppHost.idle(300);
        return preview;
    }

    static String shownName(Activity preview) {
        return ((TextView) preview.findViewById(R.id.tv_image_title)).getText().toString();
    }

    @Test
    public void viewIntentShowsThePhotoSwipesInItsAlbumAndDeletesToTrash() throws Exception {
        AppHost.storage();
        // a (…300_000) is newest, b and c are older, and x lies in another folder, so the Trips
        // album holds a, b, c in that order and x stays out of it.
        AppHost.photo("Pictures/Trips/a.jpg", Color.RED, 1_600_000_300_000L);
        File b = AppHost.photo("Pictures/Trips/b.jpg", Color.GREEN, 1_600_000_200_000L);
        File c = AppHost.photo("Pictures/Trips/c.jpg", Color.BLUE, 1_600_000_100_000L);
        AppHost.photo("DCIM/Camera/x.jpg", Color.BLUE, 1_600_000_400_000L);
        // with all-files access and free space a delete goes to the app's trash
        AppHost.grantStorage(true);
        // Of 1,000,000 blocks, 500,000 are free and available, enough for the delete to choose the
        // trash.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);

        Activity preview = view(ActionsTest.mediaUri(b));
        assertTrue(preview instanceof PhotoPreviewIntentActivity);
        ViewPager2 pager = preview.findViewById(R.id.pager);
        // Only the three Trips photos are paged, not x, and the pager opens on b itself rather
        // than on the album's first photo.
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals("b.jpg", shownName(preview));

        // A left swipe moves to the next, older photo; c is the album's last.
        MainFlow.swipeLeft(pager);
        assertEquals("c.jpg", shownName(preview));

        // the photo opens full screen; a tap on it shows the bars
        assertFalse(preview.findViewById(R.id.bottom_layout).isShown());
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        ActionsTest.touch(pages.findViewHolderForAdapterPosition(pager.getCurrentItem()).itemView);
        AppHost.idle(400);
        assertTrue(preview.findViewById(R.id.bottom_layout).isShown());
        MainFlow.tap(preview, R.id.action_delete);
        MainFlow.tapInDialog(R.id.dialog_button_ok);
        // The delete runs asynchronously, so this waits up to 3000 ms for c to vanish; the result
        // is ignored here and assertFalse below does the check.
        AppHost.idleUntil(() -> !c.exists(), 3000);
        AppHost.idle(300);
        assertFalse(c.exists());
        assertEquals(1, AlbumManager.getInstance().getTrashList().size());
        assertTrue(new File(AlbumManager.getInstance().getTrashList().get(0).getPath()).exists());
        // c was the last page, so once it is removed the pager steps back to b.
        assertEquals(2, pager.getAdapter().getItemCount());
        assertEquals("b.jpg", shownName(preview));
    }

    /** Another app's provider that tells only a file's name and size, as OpenableColumns. */
    public static class OtherAppFiles extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI path is read relative to external storage, so …/Pictures/Trips/b.jpg names
            // the file that AppHost.photo made; for gone.jpg File.length() gives 0 because the
            // file does not exist.
            File file = new File(Environment.getExternalStorageDirectory(), uri.getPath());
            // These are the OpenableColumns display-name and size columns, and they are the only
            // facts this provider gives.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name", "_size"});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: writes do nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void viewIntentResolvesFileUriNameAndSizeUnknownAndMissingUris() throws Exception {
        AppHost.storage();
        AppHost.photo("Pictures/Trips/a.jpg", Color.RED, 1_600_000_300_000L);
        File b = AppHost.photo("Pictures/Trips/b.jpg", Color.GREEN, 1_600_000_200_000L);
        AppHost.grantStorage(false);
        // Registers the provider under the authority that the content URIs below use.
        Robolectric.setupContentProvider(OtherAppFiles.class, "com.example.files");

        // A file URI to b is expected to page its album, a and b, which makes 2 entries.
        Activity byFile = view(Uri.fromFile(b));
        assertEquals("b.jpg", shownName(byFile));
        assertEquals(2, ((ViewPager2) byFile.findViewById(R.id.pager)).getAdapter().getItemCount());

        // The provider exposes only a name and a size, yet the test expects the same 2 Trips
        // photos, so the screen must match the file from those two columns.
        Activity byName = view(Uri.parse("content://com.example.files/Pictures/Trips/b.jpg"));
        assertEquals("b.jpg", shownName(byName));
        assertEquals(2, ((ViewPager2) byName.findViewById(R.id.pager)).getAdapter().getItemCount());

        // a file that MediaStore does not know: the URI itself is the one entry, without actions
        Uri unknown = Uri.parse("content://com.example.files/Pictures/Trips/gone.jpg");
        Activity alone = view(unknown);
        // No stored photo matches gone.jpg, so the pager holds just the URI, and share answers
        // with the no_image toast.
        assertEquals(1, ((ViewPager2) alone.findViewById(R.id.pager)).getAdapter().getItemCount());
        MainFlow.tap(alone, R.id.action_share);
        assertEquals(alone.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());

        // no URI at all: "unsupported" and the screen closes
        Activity none = startFromOtherApp(new Intent(Intent.ACTION_VIEW).setType("image/*"));
        assertEquals(none.getString(R.string.unsupported_image), ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** The picker's grid of photos once it shows {@code count} items (a tab of albums is beside it). */
    static RecyclerView photoGrid(Activity activity, int count) {
        // A one-element array lets the lambda store the match, because a captured local must be
        // effectively final.
        RecyclerView[] grid = new RecyclerView[1];
        AppHost.idleUntil(() -> {
            for (RecyclerView list : MainFlow.lists(activity.getWindow().getDecorView())) {
                // Several lists sit in the picker, among them the albums tab; the item count picks
                // out the grid, and the last match wins.
                if (list.getAdapter() instanceof AlbumListAdapter && list.getAdapter().getItemCount() == count) {
                    grid[0] = list;
                }
            }
            return grid[0] != null;
        }, 5000);
        // idleUntil's result is not checked, so this assert is the real failure point and names
        // the count and the activity.
        assertNotNull("no grid of " + count + " on " + activity, grid[0]);
        return grid[0];
    }

    @Test
    public void pickIntentReturnsTheChosenPhotoOrCancels() throws Exception {
        AppHost.storage();
        AppHost.photo("Pictures/Trips/a.jpg", Color.RED, 1_600_000_300_000L);
        File b = AppHost.photo("Pictures/Trips/b.jpg", Color.GREEN, 1_600_000_200_000L);
        File c = AppHost.photo("Pictures/Trips/c.jpg", Color.BLUE, 1_600_000_100_000L);

        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        Activity picker = startFromOtherApp(pick);
        assertTrue(picker instanceof PickPhotoActivity);
        AppHost.answerPermissions(picker, true);
        // 4 = one day header + a, b, c, so position 2 is b (0 header, 1 a, 2 b).
        RecyclerView grid = photoGrid(picker, 4);
        // a day header, then the photos, newest first
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppHost.idle(300);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(ActionsTest.mediaUri(b), result.getData());
        // The returned URI carries a read grant so the calling app may open it.
        assertTrue((result.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // albums tab -> Trips -> the album's grid (request 5); its pick goes back through the picker
        Activity byAlbum = startFromOtherApp(new Intent(Intent.ACTION_PICK).setType("image/*"));
        MainFlow.tapText(byAlbum.getWindow().getDecorView(), byAlbum.getString(R.string.albums));
        AppHost.idleUntil(() -> MainFlow.findText(byAlbum.getWindow().getDecorView(), "Trips") != null, 3000);
        MainFlow.tapText(byAlbum.getWindow().getDecorView(), "Trips");
        // Robolectric only records startActivityForResult; the test takes that request and starts
        // the album screen itself.
        ShadowActivity.IntentForResult request = shadowOf(byAlbum).getNextStartedActivityForResult();
        assertEquals(5, request.requestCode);
        Activity album = AppHost.start(request.intent);
        AppHost.idle(500);
        RecyclerView albumGrid = photoGrid(album, 4);
        // In the album grid, position 3 is c (header, a, b, c).
        albumGrid.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        // Hands the album's result back to the picker as onActivityResult would, keeping the
        // request's intent.
        shadowOf(byAlbum).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        AppHost.idle(300);
        assertTrue(byAlbum.isFinishing());
        assertEquals(ActionsTest.mediaUri(c), shadowOf(byAlbum).getResultIntent().getData());

        Activity again = startFromOtherApp(new Intent(Intent.ACTION_PICK).setType("image/*"));
        // Going back without a choice should finish the picker with RESULT_CANCELED.
        again.onBackPressed();
        AppHost.idle(300);
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }
}
