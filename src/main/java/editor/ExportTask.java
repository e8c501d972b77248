package editor;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Cuts the range between two times out of a video without re-encoding: MediaExtractor reads the
 * compressed samples of every audio and video track from the sync frame at or before the start
 * time up to the end time, and MediaMuxer writes them to an MP4 file with the timestamps moved so
 * the clip starts at 0. One export runs at a time.
 */
public class ExportTask {

    /**
     * Static because only one export runs at a time across all instances.
     */
    private static volatile boolean running;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Starts the export on a background thread; the listener hears the progress and the result
     * on the main thread, unless the task is cancelled first.
     */
    public void start(ImageEntity entity, String outputPath, long startMs, long endMs, ExportListener listener) {
        // Set before the thread starts, so isRunning is true as soon as start returns; the finally
        // clears it even when export throws.
        running = true;
        Thread thread = new Thread(() -> {
            String result = null;
            try {
                // Milliseconds to the microseconds MediaExtractor uses: 1500 ms becomes 1 500 000
                // us.
                result = export(entity.getPath(), outputPath, startMs * 1000L, endMs * 1000L, listener) ? outputPath : null;
            } finally {
                running = false;
            }
            // A failed or cancelled export leaves no partial file behind.
            if (result == null && !TextUtils.isEmpty(outputPath)) {
                new File(outputPath).delete();
            }
            final String path = result;
            if (!cancelled) {
                mainHandler.post(() -> listener.onExportFinished(path));
            }
        }, "ExportTask");
        thread.start();
    }

    /**
     * Stops a running export; the partial file is deleted and the listener hears nothing more.
     */
    public void cancel() {
        cancelled = true;
        // Drops progress and results already posted but not yet delivered; the handler belongs to
        // this task alone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private boolean export(String sourcePath, String outputPath, long startUs, long endUs, ExportListener listener) {
        // An empty or reversed range writes nothing.
        if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(outputPath) || endUs <= startUs) {
            return false;
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean muxerStarted = false;
        boolean ok = false;
        try {
            File output = new File(outputPath);
            File parent = output.getParentFile();
            // MediaMuxer does not create missing folders.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            int[] muxerTracks = new int[trackCount];
            // Starts at 1 MiB and grows to the largest KEY_MAX_INPUT_SIZE, so readSampleData has
            // room for every sample.
            int bufferSize = 1024 * 1024;
            boolean hasTrack = false;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // -1 marks a track that is not selected; the extractor never returns samples from
                // such tracks.
                muxerTracks[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    muxerTracks[i] = muxer.addTrack(format);
                    hasTrack = true;
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            if (!hasTrack) {
                return false;
            }
            // The orientation hint must be given before start.
            muxer.setOrientationHint(readRotation(sourcePath));
            muxer.start();
            muxerStarted = true;
            // Starts at the sync frame before startUs so the clip opens on a key frame; it may
            // therefore begin slightly before the chosen start.
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstSampleUs = -1;
            float lastProgress = 0;
            while (!cancelled) {
                int trackIndex = extractor.getSampleTrackIndex();
                if (trackIndex < 0) {
                    break;
                }
                long sampleTime = extractor.getSampleTime();
                if (sampleTime > endUs) {
                    // Tracks are interleaved by time, so every later sample is past the end too.
                    break;
                }
                buffer.clear();
                int size = extractor.readSampleData(buffer, 0);
                if (size < 0) {
                    break;
                }
                if (firstSampleUs < 0) {
                    // The first sample written defines time 0: with the sync frame at 4.2 s, a
                    // sample at 4.5 s is written at 300 000 us.
                    firstSampleUs = sampleTime;
                }
                info.offset = 0;
                info.size = size;
                // A sample timed before the first one read is written at 0 rather than with a
                // negative time.
                info.presentationTimeUs = Math.max(0, sampleTime - firstSampleUs);
                // Only the sync flag is carried over, as the key-frame flag the muxer understands.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(muxerTracks[trackIndex], buffer, info);
                // Start 2 s, end 12 s, sample at 7 s gives 0.5. Samples before startUs from the
                // sync seek give negative values, which never pass the 1% step.
                float progress = Math.min(1f, (float) (sampleTime - startUs) / (endUs - startUs));
                // Reported in steps of 1% to keep the main thread free.
                if (progress - lastProgress >= 0.01f) {
                    lastProgress = progress;
                    mainHandler.post(() -> {
                        if (!cancelled) {
                            listener.onExportProgress(progress);
                        }
                    });
                }
                extractor.advance();
            }
            // Also fails when the range held no sample at all.
            ok = !cancelled && firstSampleUs >= 0;
        } catch (Exception e) {
            ok = false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    // stop is only valid after start; a muxer that never started is just released.
                    if (muxerStarted) {
                        muxer.stop();
                    }
                } catch (RuntimeException e) {
                    // A muxer with no samples or a broken track cannot finish the file.
                    ok = false;
                }
                muxer.release();
            }
        }
        return ok;
    }

    private static int readRotation(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // The rotation is in degrees, e.g. "90"; missing metadata means no rotation.
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Nothing left to free.
            }
        }
    }
}
