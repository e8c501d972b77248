package com.prisario.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.SeekBar;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.album.GroupManager;
import app.resources.R;
import data.AlbumManager;
import data.BucketIds;
import data.CursorMapper;
import data.GalleryDatabase;

/**
 * The device's part for the video jobs. Videos are small MP4 files (ftyp, moov with mvhd/tkhd,
 * mdat) whose mdat holds one 8-byte sample per frame at 10 frames a second, each sample the
 * frame's number; the media provider stand-in reads their header, {@link ShadowMediaPlayer} is
 * told their length, and {@link Extractor}, {@link Muxer} and {@link Retriever} are the device's
 * MP4 demuxer, muxer and frame decoder for that layout. Also a fresh process per test and screen
 * helpers.
 */
public final class VideoHost {

    static final int FRAME_US = 100_000;

    private static File device;

    private VideoHost() {
    }

    /**
     * A new process on the same device: storage stays in one folder (album paths are statics),
     * emptied here; the media cache, the database helper and the player singletons are dropped.
     */
    static File freshProcess() throws Exception {
        if (device == null) {
            device = Files.createTempDirectory("video-device").toFile();
        }
        delete(device);
        ShadowEnvironment.setExternalStorageDirectory(device.toPath());
        String root = device.getAbsolutePath();
        GroupManager.cameraPath = root + "/DCIM/Camera";
        GroupManager.screenshotsPath = root + "/DCIM/Screenshots";
        AlbumManager.cameraBucketId = BucketIds.of(GroupManager.cameraPath);
        AlbumManager.screenshotsBucketId = BucketIds.of(GroupManager.screenshotsPath);
        CursorMapper.getInstance().clear();
        drop(GalleryDatabase.class, true);
        drop(app.player.PlaybackController.class, false);
        drop(app.player.VideoPreferences.class, false);
        return device;
    }

    private static void drop(Class<?> type, boolean close) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        Object value = instance.get(null);
        if (value != null && close) {
            ((GalleryDatabase) value).close();
        }
        instance.set(null, null);
    }

    private static void delete(File folder) {
        File[] children = folder.listFiles();
        for (File child : children == null ? new File[0] : children) {
            delete(child);
            child.delete();
        }
    }

    static File storageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /** Writes a video of {@code durationMs} (320x240) dated {@code time}, known to the device's player. */
    static File video(String relativePath, int durationMs, long time) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        int frames = durationMs * 1000 / FRAME_US;
        ByteArrayOutputStream samples = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(samples);
        for (int i = 0; i < frames; i++) {
            out.writeLong(i);
        }
        Files.write(file.toPath(), mp4(durationMs, 320, 240, time, samples.toByteArray()));
        file.setLastModified(time);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    static byte[] mp4(long durationMs, int width, int height, long time, byte[] samples) throws IOException {
        long created = time / 1000 + 2082844800L;
        ByteArrayOutputStream mvhd = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(mvhd);
        m.writeInt(0);
        m.writeInt((int) created);
        m.writeInt((int) created);
        m.writeInt(1000);
        m.writeInt((int) durationMs);
        m.writeInt(0x10000);
        m.writeShort(0x100);
        m.write(new byte[10]);
        writeMatrix(m);
        m.write(new byte[24]);
        m.writeInt(2);
        ByteArrayOutputStream tkhd = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(tkhd);
        t.writeInt(3);
        t.writeInt((int) created);
        t.writeInt((int) created);
        t.writeInt(1);
        t.writeInt(0);
        t.writeInt((int) durationMs);
        t.write(new byte[16]);
        writeMatrix(t);
        t.writeInt(width << 16);
        t.writeInt(height << 16);
        byte[] ftyp = box("ftyp", "isom\0\0\2\0isommp41".getBytes("ISO-8859-1"));
        byte[] moov = box("moov", box("mvhd", mvhd.toByteArray()), box("trak", box("tkhd", tkhd.toByteArray())));
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(ftyp);
        file.write(moov);
        file.write(box("mdat", samples));
        return file.toByteArray();
    }

    private static void writeMatrix(DataOutputStream out) throws IOException {
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        for (int value : matrix) {
            out.writeInt(value);
        }
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(out);
        data.writeInt(body.size() + 8);
        data.writeBytes(type);
        body.writeTo(out);
        return out.toByteArray();
    }

    /** {duration ms from mvhd, frame numbers held in mdat...} of a video in this layout. */
    static long[] read(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long duration = -1;
            List<Long> frames = new ArrayList<>();
            long offset = 0;
            while (offset + 8 <= in.length()) {
                in.seek(offset);
                int size = in.readInt();
                byte[] type = new byte[4];
                in.readFully(type);
                String name = new String(type, "ISO-8859-1");
                if (name.equals("moov")) {
                    in.seek(offset + 8 + 8 + 12);
                    in.readInt();
                    duration = in.readInt();
                } else if (name.equals("mdat")) {
                    for (long p = offset + 8; p + 8 <= offset + size; p += 8) {
                        frames.add(in.readLong());
                    }
                }
                offset += size;
            }
            long[] result = new long[frames.size() + 1];
            result[0] = duration;
            for (int i = 0; i < frames.size(); i++) {
                result[i + 1] = frames.get(i);
            }
            return result;
        }
    }

    /** The device's MP4 demuxer for this layout: one video track, a sync frame each second. */
    @Implements(MediaExtractor.class)
    public static class Extractor {
        private long[] frames = new long[0];
        private long durationMs;
        private boolean selected;
        private int index;

        @Implementation
        protected void setDataSource(String path) throws IOException {
            long[] content = read(new File(path));
            if (content[0] < 0) {
                throw new IOException("not a video: " + path);
            }
            durationMs = content[0];
            frames = java.util.Arrays.copyOfRange(content, 1, content.length);
        }

        @Implementation
        protected int getTrackCount() {
            return 1;
        }

        @Implementation
        protected MediaFormat getTrackFormat(int track) {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 320, 240);
            format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 1_000_000 / FRAME_US);
            return format;
        }

        @Implementation
        protected void selectTrack(int track) {
            selected = true;
        }

        @Implementation
        protected void seekTo(long timeUs, int mode) {
            int frame = (int) Math.min(frames.length, Math.max(0, timeUs / FRAME_US));
            index = mode == MediaExtractor.SEEK_TO_PREVIOUS_SYNC ? frame - frame % 10 : frame;
        }

        @Implementation
        protected int getSampleTrackIndex() {
            return selected && index < frames.length ? 0 : -1;
        }

        @Implementation
        protected long getSampleTime() {
            return index < frames.length ? (long) index * FRAME_US : -1;
        }

        @Implementation
        protected int getSampleFlags() {
            return index % 10 == 0 ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
        }

        @Implementation
        protected int readSampleData(ByteBuffer buffer, int offset) {
            if (index >= frames.length) {
                return -1;
            }
            buffer.position(offset);
            buffer.putLong(frames[index]);
            buffer.flip();
            return 8;
        }

        @Implementation
        protected boolean advance() {
            index++;
            return index < frames.length;
        }

        @Implementation
        protected void release() {
        }
    }

    /** The device's metadata reader and frame decoder for this layout: frame n is a grey of level n. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever {
        private long[] content;

        @Implementation
        protected void setDataSource(String path) {
            try {
                content = read(new File(path));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Implementation
        protected String extractMetadata(int key) {
            if (content == null || content[0] < 0) {
                return null;
            }
            switch (key) {
                case MediaMetadataRetriever.METADATA_KEY_DURATION:
                    return String.valueOf(content[0]);
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH:
                    return "320";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT:
                    return "240";
                case MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION:
                    return "0";
                default:
                    return null;
            }
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            int frame = (int) (timeUs / FRAME_US);
            if (content == null || frame + 1 >= content.length) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
            int level = (int) (content[frame + 1] % 256);
            bitmap.eraseColor(Color.rgb(level, level, level));
            return bitmap;
        }

        @Implementation
        protected void release() {
        }
    }

    /** The device's MP4 muxer for this layout. */
    @Implements(MediaMuxer.class)
    public static class Muxer {
        private String path;
        private int width;
        private int height;
        private long lastUs = -1;
        private final ByteArrayOutputStream samples = new ByteArrayOutputStream();

        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            this.path = path;
            Files.write(new File(path).toPath(), new byte[0]);
        }

        @Implementation
        protected int addTrack(MediaFormat format) {
            width = format.getInteger(MediaFormat.KEY_WIDTH);
            height = format.getInteger(MediaFormat.KEY_HEIGHT);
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
            lastUs = Math.max(lastUs, info.presentationTimeUs);
        }

        @Implementation
        protected void stop() throws IOException {
            if (lastUs < 0) {
                throw new IllegalStateException("no samples");
            }
            long durationMs = (lastUs + FRAME_US) / 1000;
            Files.write(new File(path).toPath(), mp4(durationMs, width, height, System.currentTimeMillis(), samples.toByteArray()));
        }

        @Implementation
        protected void release() {
        }
    }

    /** The app started as the user does (storage granted) and followed to the album of that name. */
    static Activity openAlbum(String name, int cells) throws Exception {
        Activity screen = AppHost.launch();
        AppHost.answerPermissions(screen, true);
        AppHost.idle(1000);
        Activity main = AppHost.follow(screen);
        AppHost.idle(1000);
        click(find(main.getWindow().getDecorView(), "Albums").get(1));
        View cover = null;
        for (View v : views(main.getWindow().getDecorView())) {
            if (v.getId() == R.id.item_group_cover && AppHost.texts((View) v.getParent().getParent()).contains(name)) {
                cover = v;
            }
        }
        cover.performClick();
        Activity album = AppHost.follow(main);
        if (!AppHost.idleUntil(() -> cellsOf(album).size() == cells, 5000)) {
            throw new AssertionError("album " + name + ": " + texts(album));
        }
        return album;
    }

    /** The item cells of an album screen (the views a long press selects). */
    static List<View> cellsOf(Activity album) {
        List<View> cells = new ArrayList<>();
        for (View v : views(album.getWindow().getDecorView())) {
            if (v.isLongClickable() && v.getParent() instanceof RecyclerView) {
                cells.add(v);
            }
        }
        return cells;
    }

    /**
     * The device's media scanner: indexes the files the app handed to it and tells MediaStore's
     * observers.
     */
    static void runMediaScanner() {
        if (!ShadowMediaScannerConnection.getSavedPaths().isEmpty()) {
            Uri files = MediaStore.Files.getContentUri("external");
            AppHost.app().getContentResolver().query(files, null, null, null, null).close();
            AppHost.app().getContentResolver().notifyChange(files, null);
        }
    }

    /** The device draws a frame of the screen. */
    static void draw(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A tap on the video shows the player's controls, unless they are shown. */
    static void showControls(Activity player) {
        if (button(player, "Next video") == null) {
            View surface = player.findViewById(R.id.surface_overlay_view);
            long now = SystemClock.uptimeMillis();
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 300, 0));
            surface.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, 300, 0));
            AppHost.idle(ViewConfiguration.getDoubleTapTimeout() + 300);
        }
    }

    /** The shown control with that description, or null. */
    static View button(Activity player, String description) {
        for (View v : views(player.getWindow().getDecorView())) {
            if (description.contentEquals(v.getContentDescription() == null ? "" : v.getContentDescription())) {
                return v;
            }
        }
        return null;
    }

    /** A finger put on the player's seek bar at the point of {@code ms} and lifted there. */
    static void seek(Activity player, int ms) {
        showControls(player);
        SeekBar bar = null;
        for (View v : views(player.getWindow().getDecorView())) {
            if (v instanceof SeekBar) {
                bar = (SeekBar) v;
            }
        }
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + (float) ms / bar.getMax() * track;
        long now = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.idle(500);
    }

    /** The shown views under root, in drawing order. */
    static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        if (root.isShown()) {
            out.add(root);
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    out.addAll(views(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return out;
    }

    static List<TextView> find(View root, String text) {
        List<TextView> out = new ArrayList<>();
        for (View v : views(root)) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                out.add((TextView) v);
            }
        }
        return out;
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Taps the view, or the nearest ancestor that handles taps. */
    static void click(View v) {
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle(600);
    }
}
