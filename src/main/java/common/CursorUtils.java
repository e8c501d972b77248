package common;

import java.io.Closeable;

/**
 * Closing cursors and streams in finally blocks.
 */
public final class CursorUtils {

    private CursorUtils() {
    }

    /** Closes the cursor or stream, ignoring null and any error while closing. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
            // Nothing useful can be done about a failed close.
        }
    }
}
