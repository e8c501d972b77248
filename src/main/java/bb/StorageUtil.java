package bb;

import android.os.Environment;
import android.os.StatFs;

/**
 * Free space on the shared storage.
 */
public final class StorageUtil {

    private StorageUtil() {
    }

    /** Bytes the app can still write to the primary shared storage; 0 when it cannot be read. */
    public static long getAvailableBytes() {
        // Any failure reading the volume, such as unmounted shared storage, is reported as 0
        // bytes.
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            return statFs.getAvailableBytes();
        } catch (Exception e) {
            return 0L;
        }
    }
}
