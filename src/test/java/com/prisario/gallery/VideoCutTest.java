/*
 * Trims a video on the cut screen, with VideoHost's Extractor, Muxer and Retriever shadows
 * standing in for the media classes. The first test opens a 5 s video from its album preview and
 * drags the handles to 20% and 60% of the track. It then saves under the offered name and checks
 * the output's length and frame list, its album record and a second cell in the album. The second
 * test starts the cut screen directly and checks that the handles stay at least one second apart.
 * drag turns a handle index and a track fraction into touch coordinates from the handle drawable's
 * shape and the bar's size.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.cellsOf;
import static com.prisario.gallery.MainFlow.click;
import static com.prisario.gallery.MainFlow.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.cut.VideoCutRangeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import app.resources.R;
import data.AlbumManager;

/**
 * The preview's cut button trims a video to the range chosen on the cut screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi",
        shadows = {VideoHost.Extractor.class, VideoHost.Muxer.class, VideoHost.Retriever.class})
public class VideoCutTest {

    @Test
    public void cuttingOneToThreeSecondsWritesATwoSecondVideoInItsAlbum() throws Exception {
        AppHost.storage();
        AppHost.grantStorage(true);
        File source = VideoHost.video("DCIM/Camera/trip.mp4", 5000, 1_600_000_000_000L);
        Activity album = VideoHost.openAlbum("Camera", 1);
        cellsOf(album).get(0).performClick();
        AppHost.idle(800);
        click(album.findViewById(R.id.preview_cut));
        Activity cut = AppHost.follow(album);
        assertTrue(cut instanceof VideoCutActivity);
        VideoCutRangeView range = ready(cut);

        // 0.2 of 5000 ms gives a start of 1000 ms and 0.6 an end of 3000 ms, shown as 00:01 and
        // 00:03 with 00:02 between them.
        drag(cut, range, 0, 0.2f);
        drag(cut, range, 1, 0.6f);
        assertEquals(Arrays.asList("00:01", "00:03"), Arrays.asList(text(cut, R.id.tv_start_time), text(cut, R.id.tv_end_time)));
        assertTrue(text(cut, R.id.tv_duration_time).contains("00:02"));

        // save under the name the dialog offers
        click(cut.findViewById(R.id.video_cut_save));
        Dialog name = ShadowDialog.getLatestDialog();
        // Accepting the offered name produces trip_1.mp4 beside the source.
        click(MainFlow.find(name.getWindow().getDecorView(), "OK").get(0));
        assertTrue(AppHost.idleUntil(cut::isFinishing, 5000));
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());

        // the new file beside the source: frames 10..30 (the sync frame at 1 s through 3 s), 2.1 s long
        File output = new File(source.getParentFile(), "trip_1.mp4");
        long[] clip = VideoHost.read(output);
        // The first value VideoHost.read returns is the length in ms; the rest are the frame
        // numbers written.
        assertEquals(2100, clip[0]);
        // Expected frames 10 through 30, which is 21 values.
        long[] frames = new long[21];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = 10 + i;
        }
        assertArrayEquals(frames, Arrays.copyOfRange(clip, 1, clip.length));
        // The scan lets AlbumManager pick up the new file.
        VideoHost.runMediaScanner();
        assertTrue(AppHost.idleUntil(() -> AlbumManager.getInstance().findByPath(output.getPath()) != null, 3000));
        ImageEntity stored = AlbumManager.getInstance().findByPath(output.getPath());
        assertEquals(2100, stored.getDuration());
        // The album now holds the source and the cut file.
        assertTrue(AppHost.idleUntil(() -> cellsOf(album).size() == 2, 3000));
    }

    @Test
    public void rangeHandlesKeepAtLeastOneSecondBetweenThem() throws Exception {
        AppHost.storage();
        AppHost.grantStorage(true);
        File source = VideoHost.video("Movies/clip.mp4", 5000, 1_600_000_000_000L);
        ImageEntity entity = AlbumManager.getInstance().findByPath(source.getPath());
        // The album entry is passed under the "video" extra.
        Activity cut = AppHost.start(new Intent(AppHost.app(), VideoCutActivity.class).putExtra("video", entity));
        VideoCutRangeView range = ready(cut);

        // the end handle pulled onto the start stops one second after it
        drag(cut, range, 1, 0.05f);
        // 0.05 of 5000 ms would be 250 ms, but the end is clamped to the start plus 1000, so it
        // shows 00:01.
        assertEquals(Arrays.asList("00:00", "00:01"), Arrays.asList(text(cut, R.id.tv_start_time), text(cut, R.id.tv_end_time)));
        // the start handle pushed past the end stops one second before it
        drag(cut, range, 1, 0.8f);
        // With the end at 0.8 (4000 ms), a start at 0.95 (4750 ms) is clamped to 4000 − 1000 =
        // 3000, so it shows 00:03.
        drag(cut, range, 0, 0.95f);
        assertEquals(Arrays.asList("00:03", "00:04"), Arrays.asList(text(cut, R.id.tv_start_time), text(cut, R.id.tv_end_time)));
        assertTrue(text(cut, R.id.tv_duration_time).contains("00:01"));
    }

    /** The cut screen's range bar once the film strip is in and the handles take touches. */
    private static VideoCutRangeView ready(Activity cut) {
        // Waits until the film strip is set as the background and the view is enabled.
        VideoCutRangeView range = cut.findViewById(R.id.video_cut_range);
        assertTrue(AppHost.idleUntil(() -> range.getBackground() != null && range.isEnabled(), 5000));
        return range;
    }

    /** A finger on the middle of handle 0 (start) or 1 (end), moved to that fraction of the track. */
    private static void drag(Activity cut, VideoCutRangeView range, int handle, float fraction) {
        // Draws first so the range view has a measured width and height.
        VideoHost.draw(cut);
        Drawable drawable = cut.getDrawable(R.drawable.video_cut_handle);
        // The handle is scaled to the bar's full height, keeping the drawable's aspect ratio.
        float handleWidth = (float) drawable.getIntrinsicWidth() * range.getHeight() / drawable.getIntrinsicHeight();
        float track = range.getWidth() - 2 * handleWidth;
        // The start handle's centre is half a handle plus its fraction of the track, and the end
        // handle's centre sits one handle further right. With width 400 and handleWidth 20, the
        // track is 360, and a start fraction of 0 gives from = 10.
        float from = handle == 0 ? handleWidth / 2 + range.getStartFraction() * track
                : handleWidth * 1.5f + range.getEndFraction() * track;
        // With the same numbers, a target of 0.2 gives to = 20 + 72 = 92.
        float to = handleWidth + fraction * track;
        float y = range.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, a move halfway, and up 50 ms apart, then an idle so the time labels update.
        range.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        range.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, y, 0));
        AppHost.idle(300);
    }
}
