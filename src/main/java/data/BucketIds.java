package data;

import android.os.Environment;

import java.util.Locale;

/**
 * MediaStore bucket ids. A bucket id is the hash code of the lower-cased folder path, as Android
 * computes it. {@link #primary} is the Screenshots folder under DCIM and {@link #secondary} the one
 * under Pictures; the Screenshots album shows both.
 */
public final class BucketIds {
    /**
     * Computed once when the class loads.
     */
    public static final int primary = of(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots");
    public static final int secondary = of(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots");

    private BucketIds() {
    }

    /** Bucket id of a folder path; 0 for none. */
    public static int of(String folder) {
        // Locale.ROOT keeps the hash independent of the device language, since Turkish
        // lower-casing of "I" would change it.
        return folder == null ? 0 : folder.toLowerCase(Locale.ROOT).hashCode();
    }
}
