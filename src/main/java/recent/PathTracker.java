package recent;

import android.database.Cursor;
import android.provider.MediaStore;

import util.AppContext;

/**
 * Tells which photo or video reached the device last: the path of the newest MediaStore row. The
 * preview uses it to jump to a file that was just saved (an edit or a cut) when it is inserted.
 */
public class PathTracker {
    private static volatile PathTracker instance;

    private PathTracker() {
    }

    public static PathTracker getInstance() {
        if (instance == null) {
            synchronized (PathTracker.class) {
                if (instance == null) {
                    instance = new PathTracker();
                }
            }
        }
        return instance;
    }

    /** The path of the most recently added image or video, or null when there is none. */
    public String getPath() {
        String[] projection = {MediaStore.MediaColumns.DATA};
        // Only image and video rows count. Audio and other files are left out.
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?)";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        // DATE_ADDED is in seconds, so several rows can share it. The higher _ID, inserted later,
        // breaks the tie.
        String order = MediaStore.MediaColumns.DATE_ADDED + " DESC, " + MediaStore.MediaColumns._ID + " DESC";
        try (Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"), projection, selection, args, order)) {
            // A null cursor or no matching row gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
            // No media provider or no permission: nothing to track.
        }
        return null;
    }
}
