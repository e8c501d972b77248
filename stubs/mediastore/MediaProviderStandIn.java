/*
 * Stands in for Android's media provider (authority "media", MediaStore), which Robolectric lacks.
 * It indexes the real image and video files under the emulated external storage and answers the
 * MediaStore queries, inserts, updates and deletes the app makes. The tests and the start runner
 * register it with Robolectric.setupContentProvider(MediaProviderStandIn.class, "media"); the app's
 * manifest never names it.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * MediaStore answered from an in-memory SQLite table of the files on storage. Every query first
 * rescans the storage folder (hidden folders and folders holding ".nomedia" are skipped, as
 * Android's scanner does); only new or changed files are read again. Uris served:
 * {@code content://media/<volume>/file}, {@code .../images/media}, {@code .../video/media}, each
 * optionally followed by a row id. Values come from the files: bucket id is the hash code of the
 * lower-cased folder path, dates are seconds except datetaken (milliseconds, from EXIF or the video
 * header when present, else the file time), sizes from image bounds or the MP4 header, orientation
 * from EXIF or the video track.
 */
public class MediaProviderStandIn extends ContentProvider {
    private static final String TABLE = "files";
    private static final int MEDIA_TYPE_NONE = 0;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final int MEDIA_TYPE_VIDEO = 3;
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] pairs = {"jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
                "webp", "image/webp", "bmp", "image/bmp", "heic", "image/heic", "heif", "image/heif",
                "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "mkv", "video/x-matroska",
                "webm", "video/webm", "mov", "video/quicktime", "avi", "video/avi", "ts", "video/mp2ts"};
        for (int i = 0; i < pairs.length; i += 2) {
            MIME_TYPES.put(pairs[i], pairs[i + 1]);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The table lives only in memory, so each new provider instance starts with an empty
        // index. Android's provider keeps its index in a database file across restarts.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, "
                + "_display_name TEXT, title TEXT, bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, "
                + "volume_name TEXT DEFAULT 'external_primary', date_added INTEGER, date_modified INTEGER, "
                + "datetaken INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0, _size INTEGER, width INTEGER, "
                + "height INTEGER, duration INTEGER, orientation INTEGER DEFAULT 0, latitude REAL, longitude REAL, "
                + "is_pending INTEGER DEFAULT 0, is_trashed INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query here first rescans the whole external storage folder, so a file written to
        // disk shows up at the next query. Android's provider answers from the index its media
        // scanner keeps and does not rescan on each query.
        rescan();
        Scope scope = scope(uri);
        if (scope == null) {
            return null;
        }
        // Rows with is_pending or is_trashed set are returned like any other. On Android 10 and
        // later, Android's provider leaves such rows out unless the caller asks for them. A
        // projection naming a column this table lacks, such as owner_package_name, makes SQLite
        // throw, whereas Android's provider has that column.
        Cursor cursor = db.query(TABLE, projection, scope.where(selection), scope.args(selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        Scope scope = scope(uri);
        if (scope == null || values == null) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            ContentValues read = file.isFile() ? describe(file) : null;
            if (read != null) {
                for (String key : read.keySet()) {
                    if (!row.containsKey(key)) {
                        row.put(key, read.getAsString(key));
                    }
                }
            }
            putFolder(row, file);
        }
        if (!row.containsKey("media_type") && scope.mediaType != null) {
            row.put("media_type", scope.mediaType);
        }
        long now = System.currentTimeMillis() / 1000L;
        if (!row.containsKey("date_added")) {
            row.put("date_added", now);
        }
        if (!row.containsKey("date_modified")) {
            row.put("date_modified", now);
        }
        long id = db.insertWithOnConflict(TABLE, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        if (id < 0) {
            return null;
        }
        Uri result = ContentUris.withAppendedId(scope.base(uri), id);
        notifyChange(uri);
        return result;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        rescan();
        Scope scope = scope(uri);
        if (scope == null || values == null || values.size() == 0) {
            return 0;
        }
        ContentValues row = new ContentValues(values);
        String path = row.getAsString("_data");
        if (path != null) {
            File file = new File(path);
            putFolder(row, file);
            if (!row.containsKey("_display_name")) {
                row.put("_display_name", file.getName());
            }
        }
        int count = db.update(TABLE, row, scope.where(selection), scope.args(selectionArgs));
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /** Deletes rows and, as Android's provider does, the files they stand for. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        rescan();
        Scope scope = scope(uri);
        if (scope == null) {
            return 0;
        }
        String where = scope.where(selection);
        String[] args = scope.args(selectionArgs);
        Cursor cursor = db.query(TABLE, new String[]{"_data"}, where, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null) {
                    File file = new File(path);
                    if (file.isFile() && !file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        } finally {
            cursor.close();
        }
        int count = db.delete(TABLE, where, args);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public synchronized String getType(Uri uri) {
        Scope scope = scope(uri);
        if (scope == null) {
            return null;
        }
        if (scope.id == null) {
            return "vnd.android.cursor.dir/" + (scope.mediaType == null ? "file" : scope.mediaType == MEDIA_TYPE_VIDEO ? "video" : "image");
        }
        Cursor cursor = db.query(TABLE, new String[]{"mime_type"}, "_id = ?", new String[]{scope.id}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /** Brings the table in line with the files on storage. */
    private void rescan() {
        Map<String, long[]> known = new HashMap<>();
        Cursor cursor = db.query(TABLE, new String[]{"_id", "_data", "date_modified", "_size"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                known.put(cursor.getString(1), new long[]{cursor.getLong(0), cursor.getLong(2), cursor.getLong(3)});
            }
        } finally {
            cursor.close();
        }
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStorageDirectory(), files);
        boolean changed = false;
        db.beginTransaction();
        try {
            for (File file : files) {
                String path = file.getAbsolutePath();
                long[] row = known.remove(path);
                if (row != null && row[1] == file.lastModified() / 1000L && row[2] == file.length()) {
                    continue;
                }
                ContentValues values = describe(file);
                if (values == null) {
                    continue;
                }
                if (row == null) {
                    values.put("date_added", file.lastModified() / 1000L);
                    db.insert(TABLE, null, values);
                } else {
                    db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(row[0])});
                }
                changed = true;
            }
            // rows of files that are gone; rows the app inserted for files outside the scan stay
            // while their file exists
            for (Map.Entry<String, long[]> entry : known.entrySet()) {
                if (entry.getKey() == null || !new File(entry.getKey()).exists()) {
                    db.delete(TABLE, "_id = ?", new String[]{String.valueOf(entry.getValue()[0])});
                    changed = true;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (changed) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://media/external/file"), null, false);
        }
    }

    private static void collect(File folder, List<File> out) {
        File[] children = folder.listFiles();
        if (children == null || new File(folder, ".nomedia").exists()) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                collect(child, out);
            } else if (mediaTypeOf(child.getName()) != MEDIA_TYPE_NONE) {
                out.add(child);
            }
        }
    }

    /** The MediaStore columns of a file, read from the file itself; null when it is not media. */
    private static ContentValues describe(File file) {
        String name = file.getName();
        int type = mediaTypeOf(name);
        if (type == MEDIA_TYPE_NONE) {
            return null;
        }
        ContentValues values = new ContentValues();
        String path = file.getAbsolutePath();
        int dot = name.lastIndexOf('.');
        values.put("_data", path);
        values.put("_display_name", name);
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        putFolder(values, file);
        values.put("date_modified", file.lastModified() / 1000L);
        values.put("_size", file.length());
        values.put("mime_type", MIME_TYPES.get(extension(name)));
        values.put("media_type", type);
        long taken = file.lastModified();
        int width = 0;
        int height = 0;
        int orientation = 0;
        long duration = 0;
        if (type == MEDIA_TYPE_IMAGE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            width = Math.max(0, options.outWidth);
            height = Math.max(0, options.outHeight);
            try {
                ExifInterface exif = new ExifInterface(path);
                orientation = exifDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                long exifTime = parseExifDate(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
                if (exifTime > 0) {
                    taken = exifTime;
                }
            } catch (IOException ignored) {
                // no EXIF block: the file time stands
            }
        } else {
            long[] header = readMp4Header(file);
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                orientation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } catch (RuntimeException ignored) {
                // the retriever could not read it; the header values below stand in
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                    // nothing to release
                }
            }
            if (header != null) {
                duration = duration > 0 ? duration : header[0];
                width = width > 0 ? width : (int) header[1];
                height = height > 0 ? height : (int) header[2];
                orientation = orientation != 0 ? orientation : (int) header[3];
                if (header[4] > 0) {
                    taken = header[4];
                }
            }
        }
        values.put("datetaken", taken);
        values.put("width", width);
        values.put("height", height);
        values.put("orientation", orientation);
        if (type == MEDIA_TYPE_VIDEO) {
            values.put("duration", duration);
        }
        return values;
    }

    private static void putFolder(ContentValues values, File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent == null) {
            return;
        }
        values.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", parent.getName());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String folder = parent.getAbsolutePath();
        values.put("relative_path", folder.startsWith(root) ? folder.substring(Math.min(folder.length(), root.length() + 1)) + "/" : "");
    }

    private static int mediaTypeOf(String name) {
        String mime = MIME_TYPES.get(extension(name));
        if (mime == null) {
            return MEDIA_TYPE_NONE;
        }
        return mime.startsWith("video/") ? MEDIA_TYPE_VIDEO : MEDIA_TYPE_IMAGE;
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static int exifDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    private static long parseExifDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(value.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads an MP4/3GP/MOV header: {duration ms, width, height, rotation, creation time ms} from
     * moov/mvhd and the first video track's tkhd; null when the file has no such header.
     */
    private static long[] readMp4Header(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long[] result = new long[5];
            return scanBoxes(in, 0, in.length(), result) ? result : null;
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean scanBoxes(RandomAccessFile in, long start, long end, long[] result) throws IOException {
        boolean found = false;
        long offset = start;
        while (offset + 8 <= end) {
            in.seek(offset);
            long size = in.readInt() & 0xffffffffL;
            int header = 8;
            String type = readType(in);
            if (size == 1) {
                size = in.readLong();
                header = 16;
            } else if (size == 0) {
                size = end - offset;
            }
            if (size < header) {
                break;
            }
            if ("moov".equals(type) || "trak".equals(type)) {
                found |= scanBoxes(in, offset + header, offset + size, result);
            } else if ("mvhd".equals(type)) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                long created = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                in.skipBytes(version == 1 ? 8 : 4);
                long timescale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                if (timescale > 0) {
                    result[0] = duration * 1000L / timescale;
                }
                // seconds since 1904-01-01
                result[4] = created > 2082844800L ? (created - 2082844800L) * 1000L : 0;
                found = true;
            } else if ("tkhd".equals(type) && result[1] == 0) {
                int version = in.readUnsignedByte();
                in.skipBytes(3);
                in.skipBytes(version == 1 ? 32 : 20);
                in.skipBytes(16);
                int a = in.readInt();
                int b = in.readInt();
                in.skipBytes(28);
                long width = (in.readInt() & 0xffffffffL) >> 16;
                long height = (in.readInt() & 0xffffffffL) >> 16;
                if (width > 0 && height > 0) {
                    result[1] = width;
                    result[2] = height;
                    result[3] = a == 0 && b == 0x10000 ? 90 : a == 0 && b == -0x10000 ? 270 : a == -0x10000 ? 180 : 0;
                }
                found = true;
            }
            offset += size;
        }
        return found;
    }

    private static String readType(RandomAccessFile in) throws IOException {
        byte[] bytes = new byte[4];
        in.readFully(bytes);
        return new String(bytes, java.nio.charset.StandardCharsets.US_ASCII);
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null, false);
    }

    /** Which rows a uri covers: a media type and possibly one row id. */
    private static Scope scope(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return null;
        }
        Integer mediaType;
        int idIndex;
        // The first path segment, the volume name, is never read, so internal and external uris
        // share one table. Android keeps the internal volume apart from external storage.
        String kind = segments.get(1);
        if ("file".equals(kind) || "object".equals(kind)) {
            mediaType = null;
            idIndex = 2;
        } else if (("images".equals(kind) || "video".equals(kind)) && segments.size() >= 3 && "media".equals(segments.get(2))) {
            mediaType = "images".equals(kind) ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO;
            idIndex = 3;
        } else {
            return null;
        }
        String id = segments.size() > idIndex ? segments.get(idIndex) : null;
        return new Scope(mediaType, id);
    }

    private static final class Scope {
        final Integer mediaType;
        final String id;

        Scope(Integer mediaType, String id) {
            this.mediaType = mediaType;
            this.id = id;
        }

        String where(String selection) {
            StringBuilder where = new StringBuilder();
            if (mediaType != null) {
                where.append("media_type = ?");
            }
            if (id != null) {
                where.append(where.length() > 0 ? " AND " : "").append("_id = ?");
            }
            if (selection != null && !selection.trim().isEmpty()) {
                where.append(where.length() > 0 ? " AND " : "").append('(').append(selection).append(')');
            }
            return where.length() == 0 ? null : where.toString();
        }

        String[] args(String[] selectionArgs) {
            List<String> args = new ArrayList<>();
            if (mediaType != null) {
                args.add(String.valueOf(mediaType));
            }
            if (id != null) {
                args.add(id);
            }
            if (selectionArgs != null) {
                for (String arg : selectionArgs) {
                    args.add(arg);
                }
            }
            return args.isEmpty() ? null : args.toArray(new String[0]);
        }

        Uri base(Uri uri) {
            if (id == null) {
                return uri;
            }
            String path = uri.getPath();
            return uri.buildUpon().path(path.substring(0, path.lastIndexOf('/'))).build();
        }
    }
}
