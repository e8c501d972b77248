/*
 * These tests drive the gallery under Robolectric, covering slideshow, share, wallpaper, album
 * shortcut, open-with, camera and the slideshow-app link. MainFlow does the taps and navigation,
 * and AppHost supplies storage, test photos, idling and the screens the app starts. Most tests
 * empty storage with AppHost.storage() and write photos before launching main, then follow or
 * inspect the intents the app starts. Statics outlive a test: the SettingsStore and AlbumManager
 * singletons, and the WallpaperHost.SCREENS map, which the wallpaper test clears first.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.back;
import static com.prisario.gallery.MainFlow.launchMain;
import static com.prisario.gallery.MainFlow.openSettings;
import static com.prisario.gallery.MainFlow.startMain;
import static com.prisario.gallery.MainFlow.tap;
import static com.prisario.gallery.MainFlow.tapInDialog;
import static com.prisario.gallery.MainFlow.tapMenu;
import static com.prisario.gallery.MainFlow.tapText;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.PhotoPreviewIntentActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.gallery.actions.SettingsStore;
import data.AlbumManager;
import resources.R;

/**
 * The app's actions on photos: slideshow, share, wallpaper, album shortcut, open with and camera
 * and the app wall.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /** Opens album Trips from the albums tab. */
    static Activity openTrips(Activity main) throws Exception {
        return openAlbum(main, "Trips");
    }

    /** Opens album {@code name} from the albums tab (tab 0 groups the photos by day). */
    static Activity openAlbum(Activity main, String name) throws Exception {
        // The assertion message is the opened activity's string, so a failure shows which screen
        // opened instead of the album.
        Activity album = MainFlow.openAlbum(main, name);
        assertTrue(String.valueOf(album), album instanceof AlbumImageActivity);
        return album;
    }

    static void touch(View view) {
        // The down and up events share the down time `now`; the up comes 50 ms later at the same
        // point (10, 10), which reads as a short tap. They go straight to the view rather than
        // through the window, and the 100 ms idle then runs any click work they posted.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle(100);
    }

    static void later(long millis) {
        // Only the main looper's clock moves forward, running each task that falls due without
        // waiting in real time. AppHost.idle also sleeps so background threads can run. The
        // slideshow's timer is driven this way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void slideshowRunsThroughTheAlbumAtTheSetIntervalAndStopsOnTap() throws Exception {
        // Photo c is dated 100 s after d. Both go in before launch so the album lists them.
        AppHost.storage();
        AppHost.photo("Pictures/Trips/c.jpg", Color.GREEN, 1_600_000_300_000L);
        AppHost.photo("Pictures/Trips/d.jpg", Color.YELLOW, 1_600_000_200_000L);
        Activity main = launchMain(false);
        ActivityController<SettingActivity> settings = openSettings(main);
        tap(settings.get(), R.id.setting_slide_time);
        // The 5-second choice is confirmed and checked in the store before leaving settings, so
        // the later timings rest on 5 s.
        tapInDialog(R.id.count_5_layout);
        tapInDialog(R.id.dialog_confirm);
        assertEquals(5, SettingsStore.getInstance().getSlideTime());
        back(settings);

        Activity album = openTrips(main);
        ViewPager2 pager = album.findViewById(R.id.preview_pager);
        View surface = album.findViewById(R.id.slide_touch_layout);
        // a first show, stopped after 3.5 s (past the default 3 s, before the 5 s set), is still
        // on the first photo
        tap(album, R.id.album_image_menu);
        tapMenu("Slideshow");
        assertTrue(surface.isShown());
        assertTrue(surface.getKeepScreenOn());
        assertTrue((album.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // 3.5 s is past the 3 s default but short of the 5 s set. The pager is still at index 0,
        // which shows the new interval is in force.
        later(3500);
        touch(surface);
        assertFalse(surface.isShown());
        assertTrue(pager.isShown());
        assertEquals(0, pager.getCurrentItem());
        assertTrue((album.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);

        // two intervals later the show is on the third photo; the preview goes on from there
        album.onBackPressed();
        tap(album, R.id.album_image_menu);
        tapMenu("Slideshow");
        // The clock moves 5000 + 5000 + 500 = 10 500 ms in all, so two 5 s steps have passed. The
        // pager should then stand at index 2, and the show is still running until the touch.
        later(5000);
        later(5000);
        later(500);
        assertTrue(surface.isShown());
        touch(surface);
        assertFalse(surface.isShown());
        assertEquals(2, pager.getCurrentItem());
    }

    /** Another app on the device whose screen takes photos sent with SEND and SEND_MULTIPLE. */
    static AppInfo installShareApp(String packageName, String label) throws Exception {
        PackageManager pm = AppHost.app().getPackageManager();
        ComponentName component = new ComponentName(packageName, packageName + ".Send");
        ActivityInfo info = shadowOf(pm).addActivityIfNotPresent(component);
        info.exported = true;
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SEND);
        filter.addAction(Intent.ACTION_SEND_MULTIPLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(pm).addIntentFilterForActivity(component, filter);
        AppInfo app = new AppInfo();
        app.setPackageName(packageName);
        app.setActivityName(component.getClassName());
        return app;
    }

    @Test
    public void sharingTwoPhotosSendsBothUrisToTheChosenApp() throws Exception {
        AppHost.storage();
        File c = AppHost.photo("Pictures/Trips/c.jpg", Color.GREEN, 1_600_000_300_000L);
        Activity main = launchMain(false);
        AppInfo alpha = installShareApp("com.example.alpha", "Alpha");
        AppInfo beta = installShareApp("com.example.beta", "Beta");
        // the share history: Beta was chosen twice, Alpha once since then
        AlbumManager.getInstance().updateShareApp(beta);
        AlbumManager.getInstance().updateShareApp(beta);
        AlbumManager.getInstance().updateShareApp(alpha);

        Activity album = openTrips(main);
        tap(album, R.id.album_image_menu);
        tapMenu("Select all");
        tap(album, R.id.menu_more_share);
        Activity share = AppHost.follow(album);
        // The share screen fills its app list after it opens, so the test polls until Alpha's
        // label appears, for at most 3 s.
        assertTrue(AppHost.idleUntil(() -> texts(share).contains("Alpha"), 3000));
        List<String> texts = texts(share);
        assertTrue(texts.toString(), texts.indexOf("Beta") >= 0 && texts.indexOf("Beta") < texts.indexOf("Alpha"));

        tapText(share.getWindow().getDecorView(), "Beta");
        AppHost.idleUntil(() -> shadowOf(share).peekNextStartedActivity() != null, 3000);
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.beta", "com.example.beta.Send"), sent.getComponent());
        // Two photos were selected, so the app must use SEND_MULTIPLE with a list in EXTRA_STREAM.
        // It must also grant read access, so the chosen app can open the URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        List<Uri> uris = sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        Set<String> paths = new HashSet<>();
        for (Uri uri : uris) {
            // Each URI is resolved back to its file through the "_data" column. A set is used, so
            // the order of the URIs does not matter. The expected set is c.jpg plus b.jpg in the
            // same Trips folder.
            try (Cursor cursor = AppHost.app().getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
                assertTrue(cursor.moveToFirst());
                paths.add(cursor.getString(0));
            }
        }
        assertEquals(new HashSet<>(List.of(c.getAbsolutePath(), new File(c.getParentFile(), "b.jpg").getAbsolutePath())), paths);
    }

    @Test
    public void aSinglePhotoSharedFromAnotherAppGoesThroughTheSystemChooser() throws Exception {
        AppHost.storage();
        // The media permissions are granted but all-files access stays off. The photo is then
        // opened by a VIEW intent carrying a content URI, the way another app would send it.
        AppHost.grantStorage(false);
        File photo = AppHost.photo("Download/e.jpg", Color.GREEN, 1_600_000_300_000L);
        Uri uri = mediaUri(photo);
        Activity viewer = AppHost.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")
                .setClass(AppHost.app(), PhotoPreviewIntentActivity.class));
        AppHost.idle(500);
        tap(viewer, R.id.action_share);
        // A single shared photo goes through ACTION_CHOOSER. The wrapped SEND must carry the very
        // URI the viewer received, with read permission granted.
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The MediaStore content URI of a file, as the app that sends it holds it. */
    static Uri mediaUri(File file) {
        // The file's row id is looked up by path in the external Files table. It is then appended
        // to the Images content URI. If the file is not indexed, the assertion fails with its
        // path.
        Uri files = MediaStore.Files.getContentUri("external");
        try (Cursor cursor = AppHost.app().getContentResolver().query(files, new String[]{"_id"}, "_data = ?",
                new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(file + " not in MediaStore", cursor.moveToFirst());
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
        }
    }

    /** Selects the only photo of album Walls and sets it as wallpaper on the chosen screen. */
    static void setWallpaper(Activity main, int screen) throws Exception {
        Activity album = openAlbum(main, "Walls");
        tap(album, R.id.album_image_menu);
        tapMenu("Select all");
        tap(album, R.id.menu_more_other);
        tapMenu(album.getString(R.string.set_as_wallpaper));
        // `screen` is the id of the home or lock entry in the dialog that asks which screen to
        // set.
        tapInDialog(screen);
        Activity setter = AppHost.follow(album);
        assertTrue(String.valueOf(setter), setter instanceof SetWallpaperActivity);
        View apply = setter.findViewById(R.id.ll_apply_options);
        // The apply options appear only once the setter screen has loaded, so the test waits up to
        // 5 s before tapping them.
        assertTrue(AppHost.idleUntil(apply::isShown, 5000));
        tap(apply);
        assertTrue(AppHost.idleUntil(setter::isFinishing, 5000));
        // Closing the album lets a second call open Walls again from the main screen.
        album.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = WallpaperHost.class)
    public void wallpaperGoesToTheChosenScreen() throws Exception {
        WallpaperHost.SCREENS.clear();
        AppHost.storage();
        AppHost.photo("Pictures/Walls/w.jpg", Color.RED, 1_600_000_300_000L);
        Activity main = launchMain(false);
        setWallpaper(main, R.id.wallpaper_set_menu_home);
        assertEquals(AppHost.app().getString(R.string.wallpaper_applied), ShadowToast.getTextOfLatestToast());
        Bitmap home = WallpaperHost.SCREENS.get(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(home);
        // the photo is red (JPEG may shift a channel by a little)
        int pixel = home.getPixel(home.getWidth() / 2, home.getHeight() / 2);
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
        // Setting the home screen must leave the lock screen untouched. The second call below then
        // fills the lock entry.
        assertNull(WallpaperHost.SCREENS.get(WallpaperManager.FLAG_LOCK));

        setWallpaper(main, R.id.wallpaper_set_menu_lock);
        assertNotNull(WallpaperHost.SCREENS.get(WallpaperManager.FLAG_LOCK));
    }

    /** Long-presses the cover of an album in the albums tab, which selects it. */
    static void select(Activity main, String album) {
        // The albums tab is chosen by its title text. Album covers load after that, so the test
        // waits up to 5 s for the name.
        tapText(main.findViewById(R.id.title_layout), "Albums");
        AppHost.idleUntil(() -> texts(main).contains(album), 5000);
        View name = MainFlow.findText(main.getWindow().getDecorView(), album);
        View cell = (View) name.getParent();
        // The walk goes up from the name's text view to the nearest ancestor that
        // MainFlow.clickable accepts. The long press on that ancestor selects the album.
        while (MainFlow.clickable(cell) == null) {
            cell = (View) cell.getParent();
        }
        assertTrue(MainFlow.clickable(cell).performLongClick());
        AppHost.idle(200);
    }

    @Test
    public void anAlbumShortcutOpensThatAlbum() throws Exception {
        AppHost.storage();
        AppHost.photo("Pictures/Trips/c.jpg", Color.GREEN, 1_600_000_300_000L);
        Activity main = launchMain(false);
        select(main, "Trips");
        tap(main, R.id.actionMore);
        tapMenu("Add shortcut");
        // The pinned list is polled for up to 5 s, since the shortcut may not be there yet when
        // the menu tap returns.
        assertTrue(AppHost.idleUntil(() -> !pinned().isEmpty(), 5000));
        ShortcutInfo shortcut = pinned().get(0);
        assertEquals("Trips", shortcut.getShortLabel().toString());

        // the launcher starts the shortcut's intent
        Activity album = AppHost.start(shortcut.getIntent());
        AppHost.idle(500);
        assertTrue(album instanceof AlbumImageActivity);
        assertEquals("Trips", ((TextView) album.findViewById(R.id.album_image_title)).getText().toString());
        RecyclerView grid = MainFlow.findGrid(album.findViewById(R.id.contentContainer));
        // At least two items means the date row plus at least one photo.
        assertTrue(AppHost.idleUntil(() -> grid.getAdapter().getItemCount() >= 2, 3000));
    }

    static List<ShortcutInfo> pinned() {
        return AppHost.app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void openWithSendsTheViewIntentWithReadPermission() throws Exception {
        Activity main = startMain(false);
        Activity album = openTrips(main);
        RecyclerView grid = MainFlow.findGrid(album.findViewById(R.id.contentContainer));
        assertTrue(AppHost.idleUntil(() -> grid.getChildCount() >= 2, 3000));
        // the photo's thumbnail (the first row is the date)
        tap(MainFlow.clickable(grid.getChildAt(grid.getChildCount() - 1)));
        assertTrue(album.findViewById(R.id.preview_pager).isShown());
        tap(album, R.id.preview_more);
        tapMenu("Open with");
        Intent chooser = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content", view.getData().getScheme());
        // Open-with hands over a content URI rather than a file path, with read permission
        // granted. Its path still ends with the photo's folder and name.
        assertTrue(view.getData().toString(), view.getData().getPath().endsWith("/Pictures/Trips/b.jpg"));
    }

    /** The actions of the screens {@code from} asked for since the last call, in order. */
    static List<String> started(Activity from) {
        List<String> actions = new ArrayList<>();
        Intent intent;
        // Each call drains the shadow's queue of started intents. A call made before an action
        // clears older starts, so the next call sees only what that action started.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void theCameraOpensOnceThePermissionIsGranted() throws Exception {
        String camera = "android.media.action.STILL_IMAGE_CAMERA";
        MainActivity main = (MainActivity) startMain(false);
        // Any starts from launching main are drained here, so the checks below see only what the
        // camera entry started.
        started(main);
        // the camera entry of the photos tab's menu asks for the permission first
        openCamera(main);
        // Before the prompt is answered, and again after a denial, no camera intent has been
        // started.
        assertFalse(started(main).contains(camera));
        AppHost.answerPermissions(main, false);
        assertFalse(started(main).contains(camera));

        openCamera(main);
        AppHost.answerPermissions(main, true);
        List<String> asked = started(main);
        // Other starts may come before the camera intent after the grant, so only the last one is
        // checked.
        assertEquals(asked.toString(), camera, asked.get(asked.size() - 1));
        // granted once, the camera opens at once
        openCamera(main);
        // With the permission held, the entry starts exactly one intent, the camera, and shows no
        // prompt.
        assertEquals(List.of(camera), started(main));
    }

    private static void openCamera(Activity main) {
        tap(main, R.id.more);
        tapMenu("Camera");
    }

    @Test
    public void theSlideshowAppOpensWhenInstalledAndItsStorePageOtherwise() throws Exception {
        String slideshowApp = "photo.video.maker.music.slideshow";
        Activity main = startMain(false);
        // the video albums shown as a list of albums (no menu in this code offers the switch)
        SettingsStore.getInstance().setVideoAlbumShowType(false);
        VideoAlbumActivity.startIfPermitted((BaseActivity) main);
        Activity videos = AppHost.follow(main);
        assertTrue(String.valueOf(videos), videos instanceof VideoAlbumActivity);
        tap(videos, R.id.home_more_button);
        tapMenu("Slideshow");
        Intent store = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + slideshowApp, store.getDataString());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(slideshowApp, slideshowApp + ".Main");
        // The activity is registered with a MAIN / LAUNCHER filter, so a lookup of the package's
        // launcher activity finds it. The same menu entry must then start that component.
        shadowOf(AppHost.app().getPackageManager()).addActivityIfNotPresent(launch.getComponent());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(AppHost.app().getPackageManager()).addIntentFilterForActivity(launch.getComponent(), filter);
        tap(videos, R.id.home_more_button);
        tapMenu("Slideshow");
        assertEquals(launch.getComponent(), shadowOf(videos).getNextStartedActivity().getComponent());
    }

    @Test
    public void theAppWallHasNothingToShowAndTheAppKeepsRunning() throws Exception {
        Activity main = startMain(false);
        ActivityController<SettingActivity> controller = openSettings(main);
        SettingActivity settings = controller.get();
        // Earlier starts are drained, so the check after the tap sees only what the app wall
        // started.
        started(settings);
        tap(settings, R.id.appWall);
        // The app wall starts nothing, leaves settings open and shows neither badge. Going back
        // leaves main running.
        assertTrue(started(settings).isEmpty());
        assertFalse(settings.isFinishing());
        assertEquals(View.GONE, settings.findViewById(R.id.scan_badge).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.app_settings_wall_update_badge).getVisibility());
        back(controller);
        assertFalse(main.isFinishing());
    }
}
