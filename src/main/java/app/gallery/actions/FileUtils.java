/*
 * Static helpers for gallery file work: size and type checks on image entities and paths, cleanup
 * and naming of folders under the album directory from StoragePaths, building cache and target
 * paths, and a free-space check. The free-space check sums entity sizes against the storage volume
 * that holds a path. The helpers share no state. The type checks go by file extension only, except
 * isGifFile, which reads the file's first bytes.
 */
package app.gallery.actions;

import app.resources.ResourceIds3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.prisario.gallery.entity.ImageEntity;

import app.album.GroupManager;

import util.AppContext;
import util.DebugLog;
import util.FileNameUtil;
import util.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.List;

import data.AlbumManager;

public abstract class FileUtils {
    /**
     * Any format may be up to 10000 px per side; paths ending in lowercase ".jpg" may be up to
     * 80000. Example: 20000x5000 passes as .jpg but fails as .png.
     */
    public static boolean isWithinSizeLimit(ImageEntity imageEntity) {
        return (imageEntity.getWidth() <= 10000 && imageEntity.getHeight() <= 10000) ||
            (imageEntity.getHeight() <= 80000 && imageEntity.getWidth() <= 80000 && imageEntity.getPath().endsWith(".jpg"));
    }

    /**
     * Deletes only subfolders of the album directory. File.delete fails on a directory that still
     * has entries, so only empty albums disappear.
     */
    public static void deleteEmptyAlbums() {
        File[] files = new File(StoragePaths.getAlbumDir()).listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });
        if (files == null || files.length == 0) return;
        for (File file : files) {
            if (file.isDirectory()) file.delete();
        }
    }

    public static String getParentPath(String path) {
        // Null gives an empty string, but a path with no parent gives null from getParent.
        if (path == null) return "";

        File file = new File(path);
        return file.getParent();
    }

    public static File getAlbumFile(String albumName) {
        return new File(StoragePaths.getAlbumDir(), albumName + File.separator);
    }

    public static long getParentModified(String path) {
        File parent = new File(path);
        // Returns the last-modified time of the folder that contains path; File.lastModified gives
        // 0 when that folder does not exist.
        return new File(parent.getParent()).lastModified();
    }

    public static String newAlbumName(Context context) {
        List albumList = AlbumManager.getInstance().getAllAlbums(false);
        String newAlbumName = "";
        // Tries the label followed by " 1" up to " 999" and takes the first one that has no album
        // at that path. If all 999 are taken, it returns an empty string.
        for (int number = 1; number < 1000; number++) {
            String text = context.getString(ResourceIds3.album_max_size) + " " + number;
            String albumPath = StoragePaths.getAlbumDir() + text;
            if (!GroupManager.containsAlbum(albumList, albumPath)) {
                newAlbumName = text;
                break;
            }
        }
        return newAlbumName;
    }

    public static String getFileName(String path) {
        if (path == null) return "";
        File file = new File(path);
        return file.getName();
    }

    public static String getCacheDir(String subdir) {

        Context applicationContext = AppContext.getInstance().getContext();
        // Prefers the app's cache folder under Android/data on the external storage root, creating
        // it if needed.
        File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + applicationContext.getPackageName() + "/cache/");
        // If that folder is missing and cannot be created, the app's external cache dir is used
        // when non-null; otherwise the uncreated path is kept.
        if (!file.exists() && !file.mkdirs()) {
            try {
                File externalCacheDir = applicationContext.getExternalCacheDir();
                if (externalCacheDir != null) {
                    file = externalCacheDir;
                }
            } catch (Exception e2) {
                DebugLog.d("GiftUtils", e2);
            }
        }
        // Example: subdir "thumbs" gives "<cache>/thumbs/". The subfolder itself is not created.
        return file.getAbsolutePath() + "/" + subdir + "/";
    }

    public static String getTargetPath(ImageEntity imageEntity, String newName) {
        String oldPath = imageEntity.getPath();
        // When direct file access works, the new name goes next to the old file; otherwise it goes
        // into DCIM/Camera.
        if (MediaUriUtils.isAccessible(oldPath)) {
            return new File(oldPath).getParent() + "/" + newName;
        } else {
            String newPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
            return newPath.concat("/Camera") + "/" + newName;
        }
    }

    public static boolean hasEnoughSpace(Context context, List list, String path) {
        long sizeOfFiles = 0;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                // Sums the byte sizes of all entities; a null list counts as zero bytes.
                sizeOfFiles += ((ImageEntity) it.next()).getSize();
            }
        }
        Iterator it2 = FileNameUtil.getStorageVolumes(AppContext.getInstance().getContext()).iterator();
        String realPath = path;
        // Picks the storage volume whose path occurs in path, and the last matching volume wins.
        // With no match, path itself is queried.
        while (it2.hasNext()) {
            String volume = (String) it2.next();
            if (path.contains(volume)) {
                realPath = volume;
            }
        }
        FileNameUtil.StorageInfo storageInfo = FileNameUtil.getStorageInfo(realPath);
        // Space must be strictly greater than the total; an equal amount fails and shows a toast
        // with both sizes.
        boolean isEnoughStorage = storageInfo.availableBytes > sizeOfFiles;
        if (!isEnoughStorage) {
            String formattedSize = Formatter.formatFileSize(context, sizeOfFiles).toUpperCase();
            String availableSize = Formatter.formatFileSize(context, storageInfo.availableBytes).toUpperCase();
            ToastUtil.showText(context, context.getString(ResourceIds3.file_operation_error_space, formattedSize, availableSize));
        }
        return isEnoughStorage;
    }

    public static boolean isGifFile(String path) {
        byte[] headerBytes = new byte[3];
        boolean result = false;
        try {
            FileInputStream fileInputStream = new FileInputStream(path);
            int bytesRead = fileInputStream.read(headerBytes);
            fileInputStream.close();
            // A file shorter than three bytes is not treated as a GIF, and neither is one that
            // cannot be opened or read.
            if (bytesRead != 3) {
                return false;
            }
            byte b = headerBytes[0];
            byte b2 = headerBytes[1];
            byte b3 = headerBytes[2];
            // "GIF" signature
            if (b == 71 && b2 == 73 && b3 == 70) {
                result = true;
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    public static boolean isAnimatedGif(ImageEntity entity) {
        // Private and recycled entities are checked by their original path, others by their
        // current path. The check goes by extension, not by file content.
        return entity.isImage() && isGifPath(!entity.isPrivate() && !entity.isRecycled() ? entity.getPath() : entity.getOriginalPath());
    }

    public static boolean isGifPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".gif");
    }


    public static boolean isSvgEntity(ImageEntity entity) {
        return entity.isImage() && isSvgPath(!entity.isPrivate() && !entity.isRecycled() ? entity.getPath() : entity.getOriginalPath());
    }

    public static boolean isSvgPath(String path) {
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".svg");
    }

    public static boolean isTifPath(String path) {
        // Matches only ".tif", in any letter case; a ".tiff" path returns false.
        return !TextUtils.isEmpty(path) && path.toLowerCase().endsWith(".tif");
    }

    public static boolean touchFile(String path) {
        try {
            File file = new File(path);
            // Returns false when the timestamp cannot be set, including for a missing file.
            return file.setLastModified(System.currentTimeMillis());
        } catch (Exception e) {
            return false;
        }
    }
}
