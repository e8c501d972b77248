package thumbnail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

/**
 * Builds the film strip behind the cut screen's range view: frames taken with
 * MediaMetadataRetriever at even steps through the video, side by side in one bitmap the size of
 * the view. The strip is handed to the listener after each frame, so it fills in from the left.
 */
public class ThumbnailLoader {

    /**
     * Every delivery to the listener goes through this handler, so release can drop the ones still
     * queued.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because the worker thread reads it between frames while the main thread sets it.
     */
    private volatile boolean released;
    private Listener listener;
    private Thread worker;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Loads frames for the view's current size; waits for the first layout when it has none yet.
     */
    public void load(View view, ImageEntity entity) {
        // Without a size the strip and the frame count cannot be worked out. Loading waits for the
        // first layout that gives both sides a size.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v.getWidth() > 0 && v.getHeight() > 0) {
                        // The listener removes itself after one load, so later layouts do not
                        // start more workers.
                        v.removeOnLayoutChangeListener(this);
                        // release may have run while waiting for layout.
                        if (!released) {
                            load(v, entity);
                        }
                    }
                }
            });
            return;
        }
        // The size is read on the main thread and passed in, so the worker never touches the view.
        int width = view.getWidth();
        int height = view.getHeight();
        worker = new Thread(() -> loadFrames(entity, width, height), "ThumbnailLoader");
        worker.start();
    }

    /**
     * Stops loading; no more frames reach the listener.
     */
    public void release() {
        released = true;
        // Drops deliveries already posted but not yet run. A post that races this call is stopped
        // by the released check inside it.
        mainHandler.removeCallbacksAndMessages(null);
        if (worker != null) {
            // The loop also stops at the next frame because released is checked on each pass.
            worker.interrupt();
        }
    }

    private void loadFrames(ImageEntity entity, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(entity.getPath());
            long durationMs = entity.getDuration();
            // A duration of 0 or less falls back to the file's metadata. A bad value throws
            // NumberFormatException, which the catch below takes. With no duration every frame is
            // taken at time 0.
            if (durationMs <= 0) {
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = value == null ? 0 : Long.parseLong(value);
            }
            // Frames keep the video's shape at the strip's height; a square is used until the
            // size is known.
            float aspect = entity.getWidth() > 0 && entity.getHeight() > 0
                    ? (float) entity.getWidth() / entity.getHeight() : 1f;
            // One slot per frame at the strip's height. Example: 1000x100 view, 16:9 video: 1000 /
            // 177.8 = 5.6, so 6 slots.
            int count = Math.max(1, (int) Math.ceil(width / (height * aspect)));
            Bitmap strip = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(strip);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            Rect target = new Rect();
            for (int i = 0; i < count && !released; i++) {
                // Time at the middle of slice i. Example: 4 frames of a 10000 ms video give 1.25
                // s, 3.75 s, 6.25 s and 8.75 s, in microseconds.
                long timeUs = durationMs * 1000L * (2L * i + 1) / (2L * count);
                // Takes the sync frame nearest the time, so neighbouring slots can show the same
                // picture.
                Bitmap frame = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // A frame that cannot be read leaves its slot empty; the others still load.
                if (frame == null) {
                    continue;
                }
                // Integer bounds let the slots meet exactly. Example: 1000 px, 6 frames: 0-166,
                // 166-333, ..., 833-1000.
                target.set(width * i / count, 0, width * (i + 1) / count, height);
                canvas.drawBitmap(frame, centerCrop(frame, target), target, paint);
                frame.recycle();
                final int index = i;
                // The listener gets its own copy while the worker keeps drawing into strip. Each
                // frame costs one full-size bitmap.
                final Bitmap snapshot = strip.copy(Bitmap.Config.ARGB_8888, false);
                mainHandler.post(() -> {
                    if (!released && listener != null) {
                        listener.onThumbnailReady(index, entity, snapshot);
                    }
                });
            }
        } catch (RuntimeException e) {
            // An unreadable video leaves the strip empty.
        } finally {
            try {
                // Runs on every path, including an early stop or a failed read.
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }

    /**
     * The part of the frame with the target's shape, centred.
     */
    private static Rect centerCrop(Bitmap frame, Rect target) {
        // Example: a 1920x1080 frame in a 166x100 slot (1.66): 1080 * 1.66 = 1792 wide, columns 64
        // to 1856.
        int fw = frame.getWidth();
        int fh = frame.getHeight();
        float targetAspect = (float) target.width() / target.height();
        if ((float) fw / fh > targetAspect) {
            int w = (int) (fh * targetAspect);
            return new Rect((fw - w) / 2, 0, (fw + w) / 2, fh);
        }
        int h = (int) (fw / targetAspect);
        return new Rect(0, (fh - h) / 2, fw, (fh + h) / 2);
    }

    /**
     * Receives the strip on the main thread.
     */
    public interface Listener {
        /**
         * @param index  the frame just added, counting from 0 at the left
         * @param bitmap the whole strip so far
         */
        void onThumbnailReady(int index, ImageEntity entity, Bitmap bitmap);
    }
}
