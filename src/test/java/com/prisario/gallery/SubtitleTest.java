/*
 * Checks subtitles in the video player. The first test opens an .mp4 that has an .srt beside it
 * and pauses playback. It then seeks to check that each cue appears and clears at its bounds. Next
 * it searches the subtitle server through the Subtitles dialog and downloads the English match,
 * checking that it replaces the sibling file on screen and in the album record. cueTiming drives
 * SubtitleView directly, checking which cue shows at each millisecond boundary and that the view
 * advances its own clock only while playing. The server is started once for the class, and its URL
 * reaches the app through SubtitleHelper's preferences.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.click;
import static com.prisario.gallery.MainFlow.find;
import static com.prisario.gallery.VideoHost.button;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.VideoPlayIntentActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.view.SubtitleView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.player.PlaybackController;
import app.resources.R;
import app.subtitle.SubtitleHelper;
import data.AlbumManager;
import subtitleserver.SubtitleServer;

/**
 * A video's .srt beside it is shown cue by cue; subtitles found through the subtitle server
 * (its stand-in on this machine, whose address is the app's server setting) are downloaded into
 * the subtitle folder and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class SubtitleTest {

    private static SubtitleServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        File folder = Files.createTempDirectory("subtitle-server").toFile();
        // Two files for movie in different languages and one under another name; the search later
        // expects only movie.en.srt, so the other two must be left out.
        srt(new File(folder, "movie.en.srt"), "1\n00:00:01,000 --> 00:00:02,000\nFrom the server\n");
        srt(new File(folder, "movie.fr.srt"), "1\n00:00:01,000 --> 00:00:02,000\nDu serveur\n");
        srt(new File(folder, "other.en.srt"), "1\n00:00:01,000 --> 00:00:02,000\nOther film\n");
        // Port 0; the address used is read back through getBaseUrl.
        server = new SubtitleServer(folder, 0);
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void srtBesideTheVideoShowsItsCuesThenADownloadedOneReplacesIt() throws Exception {
        AppHost.storage();
        AppHost.grantStorage(false);
        File movie = VideoHost.video("Movies/movie.mp4", 5000, 1_600_000_000_000L);
        // CRLF line endings and an <i> tag: the later check for "Second line" requires both to be
        // handled before display.
        File beside = srt(new File(movie.getParentFile(), "movie.srt"),
                "1\r\n00:00:01,000 --> 00:00:02,000\r\nHello there\r\n\r\n2\r\n00:00:03,000 --> 00:00:04,500\r\n<i>Second</i> line\r\n");
        // Stored before the player opens, so the search dialog talks to this server.
        AppHost.app().getSharedPreferences(SubtitleHelper.PREFS, 0).edit().putString(SubtitleHelper.KEY_BASE_URL, server.getBaseUrl()).commit();

        Activity player = AppHost.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(movie), "video/mp4")
                .setClassName(AppHost.app(), VideoPlayIntentActivity.class.getName()));
        PlaybackController controller = PlaybackController.getInstance();
        assertTrue(AppHost.idleUntil(controller::isPlaying, 5000));
        VideoHost.showControls(player);
        // Pausing means the position changes only through the seeks below.
        click(button(player, "Pause"));
        // Boundaries of the sibling file: 500 is before cue 1 (1000–2000), 1500 is inside it, 3200
        // is inside cue 2 (3000–4500), and 4700 is past the end.
        VideoHost.seek(player, 500);
        assertEquals("", subtitle(player));
        VideoHost.seek(player, 1500);
        assertEquals("Hello there", subtitle(player));
        VideoHost.seek(player, 3200);
        assertEquals("Second line", subtitle(player));
        VideoHost.seek(player, 4700);
        assertEquals("", subtitle(player));
        // The sibling file's path is recorded on the video's album entry.
        assertTrue(AppHost.idleUntil(() -> beside.getPath().equals(AlbumManager.getInstance().findByPath(movie.getPath()).getSubtitle()), 3000));

        // search: the name and languages the dialog offers (device language and English)
        VideoHost.showControls(player);
        click(button(player, "Subtitles"));
        Dialog request = ShadowDialog.getLatestDialog();
        // The name field is prefilled with the video's file name.
        assertEquals("movie.mp4", ((TextView) request.findViewById(R.id.subtitle_input_name)).getText().toString());
        click(request.findViewById(R.id.subtitle_download_ok));
        // The results dialog is recognised by having a subtitle_list view.
        assertTrue(AppHost.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.subtitle_list) != null, 5000));
        Dialog results = ShadowDialog.getLatestDialog();
        RecyclerView list = results.findViewById(R.id.subtitle_list);
        assertTrue(AppHost.idleUntil(() -> list.getChildCount() == 1, 3000));
        // The single row begins with the file name and its language code.
        assertTrue(AppHost.texts(list).get(0).startsWith("movie.en.srt en,"));

        // download the one found: it lands in the subtitle folder and is shown at once
        click(list.getChildAt(0));
        click(results.findViewById(R.id.subtitle_download));
        // The download is saved under the subtitle folder with the server's file name.
        File saved = new File(app.gallery.actions.StoragePaths.getSubtitleDir(), "movie.en.srt");
        assertTrue(AppHost.idleUntil(saved::isFile, 5000));
        // Idling before the seek gives the new file time to load.
        AppHost.idle(500);
        VideoHost.seek(player, 1500);
        assertEquals("From the server", subtitle(player));
        assertEquals(saved.getPath(), AlbumManager.getInstance().findByPath(movie.getPath()).getSubtitle());
        // The old cue text no longer appears anywhere in the window.
        assertTrue(find(player.getWindow().getDecorView(), "Hello there").isEmpty());
    }

    @Test
    public void cueTiming() throws Exception {
        // Cue 2 starts inside cue 1, and cue 3 uses dots with short fractions: 00:00:04.5 and
        // 00:00:05.25 read as 4500 and 5250 ms.
        File file = srt(new File(Files.createTempDirectory("cues").toFile(), "clip.srt"),
                "1\n00:00:01,000 --> 00:00:02,000\nOne\n\n2\n00:00:01,500 --> 00:00:03,000\nTwo\n\n"
                        + "3\n00:00:04.5 --> 00:00:05.25\nThree\n");
        SubtitleView view = new SubtitleView(AppHost.app());
        // Makes the view the content of a started activity, so it is attached to a window.
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(view);
        view.setSubtitle(new ImageEntity(), file);
        // Each pair checks one boundary. Start times are inclusive (1000 shows One) and end times
        // exclusive (3000 and 5250 show nothing). On overlap the later cue wins, so 1500 shows Two
        // although cue 1 runs until 2000.
        int[] times = {999, 1000, 1499, 1500, 2500, 2999, 3000, 4499, 4500, 5249, 5250};
        String[] shown = {"", "One", "One", "Two", "Two", "Two", "", "", "Three", "Three", ""};
        for (int i = 0; i < times.length; i++) {
            view.updatePosition(times[i]);
            assertEquals("at " + times[i], shown[i], view.getText().toString());
        }
        // between the player's reports (about a second apart) the view keeps time itself
        view.updatePosition(4300);
        // From 4300, 300 ms of playing reaches 4600, inside cue 3. After pausing, 2000 ms more
        // must not carry it past 5250.
        view.setPlaying(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Three", view.getText().toString());
        view.setPlaying(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals("Three", view.getText().toString());
    }

    private static String subtitle(Activity player) {
        return ((TextView) player.findViewById(R.id.subtitle_view)).getText().toString();
    }

    private static File srt(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
