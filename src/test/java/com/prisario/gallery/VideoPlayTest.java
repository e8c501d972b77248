/*
 * Two tests drive the gallery's video player through its screens, with videos written by VideoHost
 * and checked through the PlaybackController singleton. The first writes three 5-second videos to
 * DCIM/Camera, opens the album, starts the newest and then pauses, seeks, skips, takes a
 * screenshot, sets repeat and runs the sleep timer. The second opens a Download file through a
 * VIEW intent from another app, checks its two-file playlist and skipping, and then sends an
 * intent with no file. The helpers move the main looper's clock, give the TextureView its surface
 * and find the preview's play button.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.cellsOf;
import static com.prisario.gallery.MainFlow.click;
import static com.prisario.gallery.MainFlow.find;
import static com.prisario.gallery.MainFlow.texts;
import static com.prisario.gallery.MainFlow.views;
import static com.prisario.gallery.VideoHost.button;
import static com.prisario.gallery.VideoHost.showControls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.activity.VideoPlayIntentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.player.PlaybackController;
import app.resources.R;
import data.AlbumManager;

/**
 * A video tapped in an album opens the full-screen player on the album's videos; a video
 * sent by another app plays in the app's player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class VideoPlayTest {

    /**
     * Filled by the first test in creation order, so index i holds v{i} and index 2 is the newest.
     */
    private final List<File> videos = new ArrayList<>();

    @Test
    public void albumVideoPlaysPausesSeeksSkipsTakesScreenshotAndSleeps() throws Exception {
        AppHost.storage();
        for (int i = 0; i < 3; i++) {
            // Each video is dated one minute after the one before, so v2 is the newest, and each
            // 5000 ms video holds 50 frames at VideoHost.FRAME_US.
            videos.add(VideoHost.video("DCIM/Camera/v" + i + ".mp4", 5000, 1_600_000_000_000L + i * 60_000L));
        }
        // Fails unless all three cells appear within 5 seconds.
        Activity album = VideoHost.openAlbum("Camera", 3);
        // newest first: the first cell is v2; the preview opens on it and its play button starts the player
        cellsOf(album).get(0).performClick();
        AppHost.idle(800);
        tapPlay(album);
        Activity player = AppHost.follow(album);
        assertTrue(player instanceof VideoPlayActivity);
        PlaybackController controller = PlaybackController.getInstance();
        assertEquals(videos.get(2).getPath(), controller.getCurrentEntity().getPath());
        assertTrue(AppHost.idleUntil(controller::isPlaying, 5000));
        // find returns every view with that text, and get(0) throws if none is shown, so the test
        // stops here when the hint is missing.
        click(find(player.getWindow().getDecorView(), "Got it").get(0));
        // Without this step the player has no surface, because Robolectric draws no frames.
        surfaceReady((VideoPlayActivity) player);

        // a tap shows the controls; pause
        showControls(player);
        assertTrue(texts(player).contains("v2.mp4"));
        // The 5000 ms length, shown as minutes and seconds.
        assertTrue(texts(player).contains("0:05"));
        click(button(player, "Pause"));
        assertTrue(AppHost.idleUntil(() -> !controller.isPlaying(), 3000));
        assertTrue(button(player, "Play") != null);

        // the seek bar dragged to its middle
        VideoHost.seek(player, 2500);
        // seek puts the finger at ms/getMax of the track's width, so pixel rounding moves the
        // result and the position is matched within 300 ms, not exactly.
        assertTrue(AppHost.idleUntil(() -> Math.abs(controller.getPosition() - 2500) < 300, 3000));
        // For any position the check above accepts, between 2200 and 2800 ms, the shown time is
        // expected to read 0:02.
        assertTrue(texts(player).contains("0:02"));

        // next plays the album's next video
        showControls(player);
        click(button(player, "Next video"));
        assertTrue(AppHost.idleUntil(controller::isPlaying, 3000));
        // The album is newest first, so the video after v2 is v1.
        assertEquals(videos.get(1).getPath(), controller.getCurrentEntity().getPath());
        // showControls taps only when "Next video" is not shown, so calling it again is harmless.
        showControls(player);
        assertTrue(texts(player).contains("v1.mp4"));

        // the screenshot lands in DCIM/Screenshots as a PNG
        showControls(player);
        click(button(player, "Screenshot"));
        File shots = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");
        // list() is null until the directory exists; the length check makes the loop wait until
        // the PNG is fully written.
        assertTrue(AppHost.idleUntil(() -> shots.list() != null && shots.list().length == 1 && shots.listFiles()[0].length() > 0, 3000));
        // The name is the capture time as digits: year-month-day_hour-minute-second.png.
        assertTrue(shots.list()[0].matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.png"));
        assertTrue(BitmapFactory.decodeFile(shots.listFiles()[0].getPath()) != null);

        // repeat the video, then the sleep timer at 30 minutes
        showControls(player);
        click(find(player.getWindow().getDecorView(), "Play once").get(0));
        showControls(player);
        click(button(player, "Sleep timer"));
        Dialog sleep = ShadowDialog.getLatestDialog();
        click(sleep.findViewById(R.id.id_30min));
        click(sleep.findViewById(R.id.ok));
        // The video lasts only 5 seconds, so it is still playing after 29 minutes only because of
        // the repeat set above.
        passMinutes(29);
        assertTrue(controller.isPlaying());
        // 31 minutes in all, past the 30-minute timer, so playback has stopped.
        passMinutes(2);
        assertFalse(controller.isPlaying());
        showControls(player);
        assertTrue(button(player, "Play") != null);
    }

    @Test
    public void viewIntentFromAnotherAppPlaysTheFileAndStoresIt() throws Exception {
        AppHost.storage();
        AppHost.grantStorage(false);
        File older = VideoHost.video("Download/older.mp4", 5000, 1_600_000_000_000L);
        // Ten minutes newer than older.mp4.
        File sent = VideoHost.video("Download/sent.mp4", 5000, 1_600_000_600_000L);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sent), "video/mp4");
        Activity player = IntentsTest.startFromOtherApp(view);
        assertTrue(String.valueOf(player), player instanceof VideoPlayIntentActivity);
        PlaybackController controller = PlaybackController.getInstance();
        assertTrue(AppHost.idleUntil(controller::isPlaying, 5000));
        assertEquals(sent.getPath(), controller.getCurrentEntity().getPath());
        // The player's list holds the two videos written to Download.
        assertEquals(2, controller.getPlaylistSize());
        assertTrue(AlbumManager.getInstance().findByPath(sent.getPath()) != null);
        showControls(player);
        assertTrue(texts(player).contains("sent.mp4"));
        click(button(player, "Next video"));
        // The next video after sent.mp4 is older.mp4, and both the path and playing must hold
        // before the 3 seconds run out.
        assertTrue(AppHost.idleUntil(() -> older.getPath().equals(controller.getCurrentEntity().getPath()) && controller.isPlaying(), 3000));

        // no file in the intent: the app's error toast, and the screen closes
        Activity empty = AppHost.start(new Intent(Intent.ACTION_VIEW).setClass(AppHost.app(), VideoPlayIntentActivity.class));
        assertEquals("Unknown error", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
    }

    /** The device's clock moves on by that many minutes (the repeated video keeps playing meanwhile). */
    private static void passMinutes(int minutes) {
        // Ten-second steps, for example 174 for 29 minutes, each followed by a short idle so the
        // work posted at that time runs before the clock moves again.
        for (int i = 0; i < minutes * 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            AppHost.idle(50);
        }
        AppHost.idle(500);
    }

    /** The device's renderer gives the player's TextureView its surface, as on the first frame drawn. */
    private static void surfaceReady(VideoPlayActivity player) {
        TextureView view = player.getTextureView();
        // A detached texture (false) is enough: the player only needs an object to pass through
        // its listener.
        SurfaceTexture texture = new SurfaceTexture(false);
        view.setSurfaceTexture(texture);
        // Robolectric does not call the listener itself, so it is called here with the view's
        // current size.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
        AppHost.idle(300);
    }

    /** The play button over the shown video page of the preview. */
    private static void tapPlay(Activity album) {
        for (View v : views(album.getWindow().getDecorView())) {
            // The play button is found by its place in the layout: the first clickable ImageView
            // whose parent FrameLayout is a page of a RecyclerView.
            if (v instanceof ImageView && v.hasOnClickListeners() && v.getParent() instanceof FrameLayout
                    && v.getParent().getParent() instanceof RecyclerView) {
                v.performClick();
                AppHost.idle(300);
                return;
            }
        }
        throw new AssertionError("no play button: " + texts(album));
    }
}
