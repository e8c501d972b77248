/*
 * Opens the Videos system album through its pinned home-screen shortcut. The test seeds three
 * videos in two folders plus two photos and launches the main screen, then opens the shortcut
 * twice. In grid mode it checks that only the videos show, newest first with mm:ss lengths. After
 * switching to album view it checks that Sort by reorders the albums and stores the choice.
 * openPinnedVideos pins the album, starts the intent of the last pinned shortcut, and follows
 * AlbumImageActivity on to VideoAlbumActivity.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.click;
import static com.prisario.gallery.MainFlow.find;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.widget.PopupWindow;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.gallery.actions.SettingsStore;
import app.resources.R;
import app.shortcut.ShortcutUtil;

/**
 * The Videos album pinned to the home screen opens the video album screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class VideoAlbumTest {

    @Test
    public void videoAlbumListsVideosWithDurationsAndSortsItsAlbums() throws Exception {
        AppHost.storage();
        // Each later file is one minute newer than the one before, so c.mp4 is the newest video.
        long day = 1_600_000_000_000L;
        VideoHost.video("Movies/Trip/a.mp4", 3000, day);
        VideoHost.video("Movies/Trip/b.mp4", 12000, day + 60_000);
        VideoHost.video("DCIM/Camera/c.mp4", 65000, day + 120_000);
        AppHost.photo("DCIM/Camera/p1.jpg", Color.RED, day + 180_000);
        AppHost.photo("DCIM/Camera/p2.jpg", Color.BLUE, day + 240_000);

        MainFlow.launchToMain();

        // the grid: the three videos (no photos), newest first, each with its length
        Activity screen = openPinnedVideos();
        assertTrue(AppHost.idleUntil(() -> texts(screen).contains("00:03"), 5000));
        List<String> shown = texts(screen);
        assertEquals(3, durations(shown).size());
        // 65000 ms shows as 01:05, 12000 as 00:12 and 3000 as 00:03, in newest-first order c, b,
        // a.
        assertEquals(List.of("01:05", "00:12", "00:03"), durations(shown));

        // the album view (left chosen under "View as"): its albums in the order chosen under Sort by
        SettingsStore.getInstance().setVideoAlbumShowType(false);
        Activity albums = openPinnedVideos();
        assertTrue(AppHost.idleUntil(() -> texts(albums).contains("Trip"), 5000));
        // Before any sort choice, Trip comes before Camera.
        assertTrue(texts(albums).indexOf("Trip") < texts(albums).indexOf("Camera"));
        click(albums.findViewById(R.id.home_more_button));
        PopupWindow menu = shadowOf(AppHost.app()).getLatestPopupWindow();
        click(find(menu.getContentView(), "Sort by").get(0));
        Dialog sort = ShadowDialog.getLatestDialog();
        // Choosing sort type 2 puts Camera first and stores 2 in app_sp; the default of 1 passed
        // to getInt would show if nothing were stored.
        click(sort.findViewById(R.id.sort_type_2_layout));
        click(sort.findViewById(R.id.dialog_confirm));
        AppHost.idle(500);
        assertTrue(texts(albums).indexOf("Camera") < texts(albums).indexOf("Trip"));
        assertEquals(2, AppHost.app().getSharedPreferences("app_sp", 0).getInt("key_other_album_sort_type", 1));
        assertFalse(sort.isShowing());
    }

    /** The app's Videos system album pinned by the app, then its home-screen shortcut tapped. */
    private static Activity openPinnedVideos() throws Exception {
        GroupEntity videos = MainFlow.systemAlbum(3);
        ShortcutUtil.pinShortcut(AppHost.app(), videos, null);
        List<ShortcutInfo> pinned = AppHost.app().getSystemService(ShortcutManager.class).getPinnedShortcuts();
        // Takes the last entry of the pinned list, because this helper runs twice in the test.
        Intent tap = pinned.get(pinned.size() - 1).getIntent();
        Activity album = AppHost.start(tap);
        assertTrue(album instanceof AlbumImageActivity);
        // AlbumImageActivity finishes at once rather than staying as the album screen.
        assertTrue(album.isFinishing());
        Activity screen = AppHost.follow(album);
        assertTrue(screen instanceof VideoAlbumActivity);
        return screen;
    }

    private static List<String> durations(List<String> texts) {
        List<String> out = new ArrayList<>();
        for (String text : texts) {
            // Keeps only texts of exactly two digits, a colon and two digits, such as 01:05.
            if (text.matches("\\d\\d:\\d\\d")) {
                out.add(text);
            }
        }
        return out;
    }
}
