package com.prisario.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SeekBar;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.R;

/**
 * The device's part for the video jobs. A video is a small MP4 file (ftyp; moov with mvhd and a
 * tkhd; mdat) whose mdat holds one 8-byte sample per frame at 10 frames a second, the frame's
 * number. The media provider stand-in reads its header, {@link ShadowMediaPlayer} is told its
 * length, and {@link Extractor}, {@link Muxer} and {@link Retriever} are the device's demuxer,
 * muxer and frame decoder for that layout. Also the user's touches on the player.
 */
public final class VideoHost {

    /**
     * Each frame lasts 100,000 µs, so 10 frames a second and frame n starts at n × FRAME_US.
     */
    static final int FRAME_US = 100_000;

    private VideoHost() {
    }

    /** Writes a video of {@code durationMs} (320x240) dated {@code time}, known to the device's player. */
    static File video(String relativePath, int durationMs, long time) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(samples);
        // durationMs × 1000 / FRAME_US frames, numbered from 0. For example, 5000 ms gives frames
        // 0 to 49. The int product overflows above 2,147,483 ms.
        for (int i = 0; i < durationMs * 1000 / FRAME_US; i++) {
            out.writeLong(i);
        }
        Files.write(file.toPath(), mp4(durationMs, time, samples.toByteArray()));
        file.setLastModified(time);
        // Gives the player the file's length. The second argument is the preparation delay, 0 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    private static byte[] mp4(long durationMs, long time, byte[] samples) throws IOException {
        // MP4 times count seconds from 1904, which is 2,082,844,800 s before 1970. A sum such as
        // 3,682,844,800 passes 2^31, so the int turns negative, but its 32 bits are the unsigned
        // time.
        int created = (int) (time / 1000 + 2082844800L);
        // Unity matrix: 0x10000 is 1.0 in 16.16 fixed point, and the last entry is 1.0 in 2.30.
        int[] identity = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        // mvhd: version, times, timescale 1000, duration, rate, volume, matrix, next track id
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        // Rate 0x10000 is 1.0. Volume 0x0100 (1.0 in 8.8) fills the upper half of its int. Eight
        // reserved bytes follow.
        ints(mvhd, 0, created, created, 1000, (int) durationMs, 0x10000, 0x01000000, 0, 0);
        ints(mvhd, identity);
        ints(mvhd, 0, 0, 0, 0, 0, 0, 2);
        // tkhd: version and flags, times, track id, duration, layer/volume, matrix, 320x240
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        // Flags 3 mark the track enabled and in the movie. The duration is in mvhd's timescale, so
        // milliseconds.
        ints(tkhd, 3, created, created, 1, 0, (int) durationMs, 0, 0, 0, 0);
        ints(tkhd, identity);
        // Width and height in 16.16 fixed point.
        ints(tkhd, 320 << 16, 240 << 16);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes("ISO-8859-1")));
        file.write(box("moov", box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray()))));
        file.write(box("mdat", samples));
        return file.toByteArray();
    }

    private static void ints(ByteArrayOutputStream out, int... values) throws IOException {
        for (int value : values) {
            new DataOutputStream(out).writeInt(value);
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A box's size counts its own 8-byte size and type header.
        ints(out, 8 + Arrays.stream(parts).mapToInt(part -> part.length).sum());
        out.write(type.getBytes("ISO-8859-1"));
        for (byte[] part : parts) {
            out.write(part);
        }
        return out.toByteArray();
    }

    /** {duration ms from mvhd, then the frame numbers held in mdat} of a video in this layout. */
    static long[] read(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Slot 0 holds the duration and stays -1 when the file has no moov.
            List<Long> content = new ArrayList<>(List.of(-1L));
            for (long offset = 0; offset + 8 <= in.length(); ) {
                in.seek(offset);
                int size = in.readInt();
                int type = in.readInt();
                if (type == 0x6d6f6f76) { // moov: mvhd's duration
                    // Skips the moov and mvhd headers and then version, created, modified and
                    // timescale. This needs mvhd first in moov and in version 0, as mp4 writes it.
                    in.seek(offset + 8 + 8 + 16);
                    content.set(0, (long) in.readInt());
                } else if (type == 0x6d646174) { // mdat
                    // Only whole 8-byte samples are read. Trailing bytes of a shorter tail are
                    // ignored.
                    for (int i = 8; i + 8 <= size; i += 8) {
                        content.add(in.readLong());
                    }
                }
                offset += size;
            }
            return content.stream().mapToLong(Long::longValue).toArray();
        }
    }

    /** The device's MP4 demuxer for this layout: one video track, a sync frame each second. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private long[] content = {0};
        private int index;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            content = read(new File(path));
        }

        @Implementation
        protected int getTrackCount() {
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int track) {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
            // KEY_DURATION is in microseconds and the file holds milliseconds.
            format.setLong(MediaFormat.KEY_DURATION, content[0] * 1000);
            return format;
        }

        @Implementation
        protected void selectTrack(int track) {
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            int frame = (int) (timeUs / FRAME_US);
            // Sync frames fall every 10th frame, one a second. For example, 1.5 s is frame 15, and
            // the previous sync is frame 10.
            index = mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? frame - frame % 10 : frame;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            // Sample i is content[i + 1], because slot 0 is the duration. -1 marks the end.
            return index + 1 < content.length ? 0 : -1;
        }

        @Implementation
        protected long getSampleTime() {
            return index + 1 < content.length ? (long) index * FRAME_US : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return index % 10 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            buffer.position(offset);
            // flip leaves position 0 and limit offset + 8.
            buffer.putLong(content[index + 1]).flip();
            return 8;
        }

        @Implementation
        protected boolean advance() {
            // The index moves even past the last sample, and the later getters then report the
            // end.
            return ++index + 1 < content.length;
        }

        @Implementation
        protected void release() {
        }
    }

    /** The device's MP4 muxer for this layout. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private long lastUs = -1;
        private final ByteArrayOutputStream samples = new ByteArrayOutputStream();

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            this.path = path;
            // The output exists, empty, from construction on and stays empty unless stop writes
            // it.
            Files.write(new File(path).toPath(), new byte[0]);
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            return 0;
        }

        @Implementation
        protected void setOrientationHint(int degrees) {
        }

        @Implementation
        protected void start() {
        }

        @Implementation
        protected void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
            byte[] bytes = new byte[info.size];
            data.position(info.offset);
            data.get(bytes);
            samples.write(bytes, 0, bytes.length);
            // Samples are kept in arrival order. Times only set the length, for example a last
            // sample at 2,000,000 µs gives (2,000,000 + 100,000) / 1000 = 2100 ms.
            lastUs = Math.max(lastUs, info.presentationTimeUs);
        }

        @Implementation
        protected void stop() throws IOException {
            // With no sample written, stop throws and the file is left empty.
            if (lastUs < 0) {
                throw new IllegalStateException("no samples");
            }
            Files.write(new File(path).toPath(), mp4((lastUs + FRAME_US) / 1000, System.currentTimeMillis(), samples.toByteArray()));
        }

        @Implementation
        protected void release() {
        }
    }

    /** The device's metadata reader and frame decoder for this layout: frame n is a grey of level n. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private long[] content = {-1};

        @Implementation
        protected void setDataSource(String path) throws IOException {
            content = read(new File(path));
        }

        @Implementation
        protected String extractMetadata(int key) {
            // Null when the file had no moov, as slot 0 is then -1.
            return key == MediaMetadataRetriever.METADATA_KEY_DURATION && content[0] >= 0 ? String.valueOf(content[0]) : null;
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            // The +1 skips the duration slot. A time past the last frame gives null.
            int frame = (int) (timeUs / FRAME_US) + 1;
            if (frame >= content.length) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            // The grey level is the frame number modulo 256, so frames 0 to 255 differ.
            int level = (int) (content[frame] % 256);
            bitmap.eraseColor(Color.rgb(level, level, level));
            return bitmap;
        }

        @Implementation
        protected void release() {
        }
    }

    /**
     * The device's media scanner: indexes the files the app handed to it and tells MediaStore's
     * observers.
     */
    static void runMediaScanner() {
        // Runs only if the app handed paths to MediaScannerConnection. The query comes before the
        // notice to observers.
        if (!ShadowMediaScannerConnection.getSavedPaths().isEmpty()) {
            Uri files = MediaStore.Files.getContentUri("external");
            AppHost.app().getContentResolver().query(files, null, null, null, null).close();
            AppHost.app().getContentResolver().notifyChange(files, null);
        }
    }

    /** The app started as the user does (storage granted) and followed to the album of that name. */
    static Activity openAlbum(String name, int cells) throws Exception {
        Activity album = MainFlow.openAlbum(MainFlow.launchToMain(), name);
        if (!AppHost.idleUntil(() -> MainFlow.cellsOf(album).size() == cells, 5000)) {
            throw new AssertionError("album " + name + ": " + MainFlow.texts(album));
        }
        return album;
    }

    /** The device draws a frame of the screen. */
    static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor must be laid out, because a zero width or height makes createBitmap throw.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap on the video shows the player's controls, unless they are shown. */
    static void showControls(Activity player) {
        if (button(player, "Next video") == null) {
            View surface = player.findViewById(R.id.surface_overlay_view);
            long now = SystemClock.uptimeMillis();
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
            // Waiting past the double-tap timeout makes the tap count as a single tap.
            AppHost.idle(ViewConfiguration.getDoubleTapTimeout() + 300);
        }
    }

    /** The shown control with that description, or null. */
    static View button(Activity player, String description) {
        for (View v : MainFlow.views(player.getWindow().getDecorView())) {
            if (v.getContentDescription() != null && description.contentEquals(v.getContentDescription())) {
                return v;
            }
        }
        return null;
    }

    /** A finger put on the player's seek bar at the point of {@code ms} and lifted there. */
    static void seek(Activity player, int ms) {
        showControls(player);
        SeekBar bar = null;
        for (View v : MainFlow.views(player.getWindow().getDecorView())) {
            // The last SeekBar in traversal order wins. None leaves bar null.
            bar = v instanceof SeekBar ? (SeekBar) v : bar;
        }
        // The point at ms over the bar's max along the space between the paddings. For example,
        // 2500 of 5000 is the middle.
        float x = bar.getPaddingLeft() + (float) ms / bar.getMax() * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(500);
    }
}
