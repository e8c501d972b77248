package privacy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import data.GalleryDatabase;
import trash.TrashManager;

/**
 * The private vault's albums. A private album is a name (the {@code title} of the vault items in
 * it) plus a row of settings in table {@code private_album}: creation time, manual position,
 * cover and own sort. Items keep their files where the vault put them; moving items between
 * private albums only changes their title.
 */
public class PrivacyAlbumManager {
    /**
     * volatile makes the double-checked lock below safe: no thread sees a half-built instance.
     */
    private static volatile PrivacyAlbumManager instance;

    private PrivacyAlbumManager() {
    }

    public static PrivacyAlbumManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyAlbumManager.class) {
                if (instance == null) {
                    instance = new PrivacyAlbumManager();
                }
            }
        }
        return instance;
    }

    /**
     * The stored settings of every private album: name, creation time (as date taken), manual
     * position, cover and own image sort.
     */
    public List<GroupEntity> getDateGroups() {
        List<GroupEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Oldest album first, by creation time.
            cursor = db().query(GalleryDatabase.TABLE_PRIVATE_ALBUM, null, null, null, null, null, "date_taken ASC");
            while (cursor.moveToNext()) {
                GroupEntity entity = new GroupEntity();
                entity.setBucketName(GalleryDatabase.getString(cursor, "name"));
                entity.setDateTaken(GalleryDatabase.getLong(cursor, "date_taken"));
                entity.setSort((int) GalleryDatabase.getLong(cursor, "sort"));
                entity.setCoverPath(GalleryDatabase.getString(cursor, "cover_path"));
                entity.setImageSortType((int) GalleryDatabase.getLong(cursor, "image_sort_type"));
                // Stored as 0 or 1. Any non-zero value means descending.
                entity.setImageSortDesc(GalleryDatabase.getLong(cursor, "image_sort_desc") != 0);
                list.add(entity);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Folders that already hold vault items; a scan for hidden folders to recover skips them. */
    public List<String> getExcludedPaths() {
        // Keeps first-seen order and drops repeated folders. Paths with no parent are skipped.
        Set<String> folders = new LinkedHashSet<>();
        for (String path : TrashManager.getInstance().getPaths()) {
            String parent = new File(path).getParent();
            if (parent != null) {
                folders.add(parent);
            }
        }
        return new ArrayList<>(folders);
    }

    /** Paths of the items of the private album {@code name}. */
    public List<String> getBucketPaths(String name) {
        List<String> paths = new ArrayList<>();
        // Items in the trash are included.
        for (ImageEntity entity : queryImages(name, false)) {
            paths.add(entity.getPath());
        }
        return paths;
    }

    /**
     * True when the items at {@code paths} can be moved to the album {@code newName}: the name is
     * not empty, no other private album is called that, and every file is still there.
     */
    public boolean canRename(List paths, String newName) {
        // Blank or whitespace-only names are rejected. Later checks compare the trimmed name.
        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
            return false;
        }
        for (String name : getAlbumNames()) {
            // The match ignores case. A clash is allowed when every path already belongs to that
            // album, e.g. renaming "Trip" to "trip".
            if (name.equalsIgnoreCase(newName.trim()) && !isAlbumOf(paths, name)) {
                return false;
            }
        }
        // Elements must be String paths. With null paths the file check is skipped.
        if (paths != null) {
            for (Object path : paths) {
                if (!new File((String) path).exists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Renames a private album: its items and its settings row take the new name. */
    public int renameAlbum(GroupEntity group, String newName) {
        String oldName = group.getBucketName();
        if (TextUtils.isEmpty(oldName) || TextUtils.isEmpty(newName)) {
            return 0;
        }
        SQLiteDatabase db = db();
        int rows;
        // Items and settings row are renamed in one transaction, so both change or neither does.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("title", newName);
            rows = db.update(GalleryDatabase.TABLE_PRIVATE_IMAGE, values, "title = ?", new String[]{oldName});
            ContentValues albumValues = new ContentValues();
            albumValues.put("name", newName);
            // The count covers both tables: 3 items plus 1 settings row gives 4. newName is stored
            // as given, not trimmed.
            rows += db.update(GalleryDatabase.TABLE_PRIVATE_ALBUM, albumValues, "name = ?", new String[]{oldName});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The group takes the new name even when no row matched.
        group.setBucketName(newName);
        return rows;
    }

    /**
     * Items of the private album {@code name}, newest first; with {@code excludeRecycled} the ones
     * in the trash are left out.
     */
    public List<ImageEntity> queryImages(String name, boolean excludeRecycled) {
        // The name is bound as an argument. A null name matches title "", the items in no album.
        String selection = "is_private = 1 AND title = ?" + (excludeRecycled ? " AND recycled = 0" : "");
        return TrashManager.getInstance().queryItems(selection, new String[]{name == null ? "" : name}, "private_time DESC");
    }

    /**
     * Puts vault items into the private album {@code name}; an empty name takes them out of any
     * album. Returns true when at least one item was moved.
     */
    public boolean moveToAlbum(List entities, String name) {
        if (entities == null || entities.isEmpty()) {
            return false;
        }
        // Null becomes "", and names are trimmed before storing.
        String title = name == null ? "" : name.trim();
        int moved = 0;
        SQLiteDatabase db = db();
        // All updates run in one transaction.
        db.beginTransaction();
        try {
            for (Object item : entities) {
                ImageEntity entity = (ImageEntity) item;
                ContentValues values = new ContentValues();
                values.put("title", title);
                // Items whose path has no row are skipped and not counted. Only changed rows
                // update the entity's title.
                if (db.update(GalleryDatabase.TABLE_PRIVATE_IMAGE, values, "path = ?", new String[]{entity.getPath()}) > 0) {
                    entity.setTitle(title);
                    moved++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return moved > 0;
    }

    /** Registers a new private album; an album of that name that exists already is kept. */
    public void saveAlbum(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", name.trim());
        values.put("date_taken", System.currentTimeMillis());
        // A new album goes after the existing ones: with 3 known names, sort is 3. The names
        // include titles taken from items.
        values.put("sort", getAlbumNames().size());
        // On a conflict the existing row stays as it is and no error is raised.
        db().insertWithOnConflict(GalleryDatabase.TABLE_PRIVATE_ALBUM, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Writes an edited vault item (label, favourite, subtitle, rotation, address...). */
    public void saveEntity(ImageEntity entity) {
        if (entity == null) {
            return;
        }
        // Update first. When no row matched, the item is inserted as a new private item, with its
        // private time set to now if unset.
        if (TrashManager.getInstance().updateItem(entity) == 0) {
            entity.setPrivate(true);
            if (entity.getPrivateTime() <= 0) {
                entity.setPrivateTime(System.currentTimeMillis());
            }
            TrashManager.getInstance().insertImage(entity);
        }
    }

    /** True when {@code group} stands for a private album (no folder, no bucket, a known name). */
    public boolean isPrivateAlbum(GroupEntity group) {
        // A private album is no group, has no album or bucket id, and has a name.
        if (group == null || group.isGroup() || group.getAlbumId() != 0 || group.getBucketId() != 0
                || TextUtils.isEmpty(group.getBucketName())) {
            return false;
        }
        // A name whose path is a real folder on disk belongs to a normal album.
        if (!TextUtils.isEmpty(group.getAlbumPath()) && new File(group.getAlbumPath()).isDirectory()) {
            return false;
        }
        return getAlbumNames().contains(group.getBucketName());
    }

    /** Stores a private album's position, cover and own sort (creating its row if needed). */
    public void updateAlbum(GroupEntity group) {
        String name = group.getBucketName();
        ContentValues values = new ContentValues();
        values.put("sort", group.getSort());
        values.put("cover_path", group.getCoverPath());
        values.put("image_sort_type", group.getImageSortType());
        values.put("image_sort_desc", group.isImageSortDesc() ? 1 : 0);
        // The row is created only when none exists for this name. Creation time comes from the
        // group, or is now.
        if (db().update(GalleryDatabase.TABLE_PRIVATE_ALBUM, values, "name = ?", new String[]{name}) == 0) {
            values.put("name", name);
            values.put("date_taken", group.getDateTaken() > 0 ? group.getDateTaken() : System.currentTimeMillis());
            db().insert(GalleryDatabase.TABLE_PRIVATE_ALBUM, null, values);
        }
    }

    /** Names of the private albums, from the settings rows and from the items' titles. */
    private Set<String> getAlbumNames() {
        Set<String> names = new LinkedHashSet<>();
        Cursor cursor = null;
        try {
            // UNION drops names found in both tables. Items with an empty title are in no album
            // and are left out.
            cursor = db().rawQuery("SELECT name FROM " + GalleryDatabase.TABLE_PRIVATE_ALBUM
                    + " UNION SELECT title FROM " + GalleryDatabase.TABLE_PRIVATE_IMAGE + " WHERE title IS NOT NULL AND title != ?",
                    new String[]{""});
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return names;
    }

    private boolean isAlbumOf(List paths, String name) {
        // An empty list never counts as the album's own items.
        if (paths == null || paths.isEmpty()) {
            return false;
        }
        // Every path must be among the album's items, trash included.
        return getBucketPaths(name).containsAll(paths);
    }

    private static SQLiteDatabase db() {
        return GalleryDatabase.getInstance().getWritableDatabase();
    }
}
