/*
 * Turns media file paths and ImageEntity objects into content URIs. Entities flagged private go
 * through PrivacyProvider. Others are looked up in MediaStore by file path, and when that fails,
 * getFileUri wraps them in a FileProvider or file URI. isAccessible and isRestrictedPath use the
 * API level, all-files access and the path's directory to decide whether a path may be used
 * directly.
 */
package app.gallery.actions;

import app.resources.ResourceIds3;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.hide.provider.PrivacyProvider;

import common.CursorUtils;
import util.FileNameUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import device.DeviceUtil;

public abstract class MediaUriUtils {
    public static boolean isAccessible(String path) {
        // Below API 30, only paths that FileNameUtil.isExternalPath rejects count as accessible.
        // From API 30 on, every path needs all-files access.
        if (Build.VERSION.SDK_INT < 30 && !FileNameUtil.isExternalPath(path)) {
            return true;
        }
        return Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager();
    }

    private static List getPictureAndDcimDirs(Context context) {
        List directories = new ArrayList();
        for (String volume : (List<String>) FileNameUtil.getStorageVolumes(context)) {
            directories.add(volume.concat("/" + Environment.DIRECTORY_PICTURES));
            directories.add(volume.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return directories;
    }

    public static Uri findMediaUriByPath(Context context, String path) {
        Cursor cursor = null;
        try {
            // Matches the stored file path in the _data column and uses only the first row.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE },
                "[_data]=?",
                new String[] { path }, null);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                // The media type chooses the image, video or general files collection, so the URI
                // points at the matching MediaStore table.
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                } else {
                    return ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }
        // Reached when nothing matches or the query throws.
        return null;
    }

    public static ArrayList toPrivacyUris(Context context, List list) {
        ArrayList uris = new ArrayList();
        for (Object obj : list) {
            try {
                // An entity whose URI lookup throws is skipped, so the result can be shorter than
                // the list.
                uris.add(PrivacyProvider.getUri(context, (ImageEntity) obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uris;
    }

    public static Uri getEntityUri(Context context, ImageEntity entity) {
        if (entity.isPrivate()) {
            return PrivacyProvider.getUri(context, entity);
        }
        Uri uri = findMediaUriByPath(context, entity.getPath());
        if (uri == null) uri = getFileUri(context, entity.getPath());
        return uri;
    }

    public static ArrayList getMediaUris(Context context, List list) {
        ArrayList uris = new ArrayList();

        // The first entity decides the route for the whole list. If it is private and any privacy
        // URI was built, those URIs are returned.
        if (list.size() > 0 && ((ImageEntity) list.get(0)).isPrivate()) {
            uris = toPrivacyUris(context, list);
            if (!uris.isEmpty()) {
                return uris;
            }
        }

        StringBuilder sb = new StringBuilder();
        String[] pathArray = new String[list.size()];
        // Builds one placeholder per path. Example: three entities give "[_data]=? OR [_data]=? OR
        // [_data]=?" with three path arguments.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                sb = new StringBuilder("[_data]=?");
            } else {
                sb.append(" OR [_data]=?");
            }
            pathArray[i] = ((ImageEntity) list.get(i)).getPath();
        }

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[] { MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE },
                sb.toString(),
                pathArray, null);
            // Results come in cursor order, not list order.
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                int mediaType = cursor.getInt(1);
                if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
                } else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
                    uris.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id));
                } else {
                    uris.add(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        // File URIs are used for the whole list unless every path matched, so none is left out.
        if (uris.size() < list.size()) {
            uris = getFileUris(context, list);
        }
        return uris;
    }

    public static ArrayList getFileUris(Context context, List list) {
        ArrayList uris = new ArrayList();
        for (Object obj : list) {
            // Keeps list order, one URI per entity, even when the file is not indexed by
            // MediaStore.
            uris.add(getFileUri(context, ((ImageEntity) obj).getPath()));
        }
        return uris;
    }

    /**
     * Like getPictureAndDcimDirs, but adds Movies for each volume.
     */
    private static List getMediaDirs(Context context) {
        List directories = new ArrayList();
        for (String volume : (List<String>) FileNameUtil.getStorageVolumes(context)) {
            directories.add(volume.concat("/" + Environment.DIRECTORY_PICTURES));
            directories.add(volume.concat("/" + Environment.DIRECTORY_MOVIES));
            directories.add(volume.concat("/" + Environment.DIRECTORY_DCIM));
        }
        return directories;
    }

    public static boolean isRestrictedPath(Context context, String path, boolean isImage) {
        // Empty paths, API levels below 30 and all-files access are never restricted.
        if (TextUtils.isEmpty(path) || Build.VERSION.SDK_INT < 30 || DeviceUtil.hasAllFilesAccess()) {
            return false;
        } else {
            if (FileNameUtil.isExternalPath(path)) return true;
            // Images may sit under Pictures, Movies or DCIM; other files only under Pictures or
            // DCIM. Any other location is restricted.
            if (isImage) {
                for (String prefix : (List<String>) getMediaDirs(context)) {
                    if (path.startsWith(prefix)) {
                        return false;
                    }
                }
            } else {
                for (String prefix : (List<String>) getPictureAndDcimDirs(context)) {
                    if (path.startsWith(prefix)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    public static Uri getImageUriByPath(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ",
                new String[] { path }, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The row id is read as an int and appended to the images collection URI.
                int id = cursor.getInt(0);
                cursor.close();
                return Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            } else {
                // With no indexed row, a new row holding only the path is inserted, and the URI
                // from insert is returned.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, path);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CursorUtils.closeQuietly(cursor);
        }

        // Reached only after an exception; it falls back to parsing the raw path, or an empty
        // string when the path is null.
        return path != null ? Uri.parse(path) : Uri.parse("");
    }

    public static Uri getFileUri(Context context, String path) {
        File file = new File(path);
        // From API 24 on, FileProvider builds a content URI with the authority from
        // provider_authority; older levels get a plain file URI.
        return Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(context, context.getString(ResourceIds3.provider_authority), file) : Uri.fromFile(file);
    }
}
