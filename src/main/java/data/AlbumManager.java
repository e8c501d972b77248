package data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.AppInfo;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.album.GroupManager;
import app.gallery.actions.DateFormatter;
import privacy.PrivacyAlbumManager;
import trash.TrashManager;
import util.AppContext;

/**
 * The gallery's media store. Public items are the images and videos of MediaStore (loaded by
 * {@link CursorMapper}) merged with the app's own columns from table {@code image} (favourite,
 * label, user rotation, subtitle, resume position, address); albums are built from the items'
 * folders and merged with the settings of table {@code album} (order, cover, pin, excluded flag,
 * own sort, group membership), which also holds the user's album groups. System albums are
 * recognised by their album id (1 Camera, 2 Favorites, 3 Videos, 4 Collages, 5 Downloads,
 * 6 Locations, 7 Screenshots, 9/15 Recent, 14 all items, 17 one place). A "mode" (data type) is
 * 0 for all items, 1 for images only and 2 for videos only. Items of excluded albums are left
 * out of every list but their own album's. Vault and trash items live in {@link TrashManager}'s
 * table. Calls may block on the database and on MediaStore, so callers run them off the UI thread.
 */
public class AlbumManager {
    /** Bucket of the Screenshots folder under DCIM. */
    public static final int MAIN_BUCKET_ID = BucketIds.primary;
    /** Bucket of the Screenshots folder under Pictures, shown in the same album as the main one. */
    public static final int ALIAS_BUCKET_ID = BucketIds.secondary;
    /**
     * Computed once, when the class loads, from GroupManager's folder paths.
     */
    public static int cameraBucketId = BucketIds.of(GroupManager.cameraPath);
    public static int picturesBucketId = BucketIds.of(GroupManager.picturesPath);
    public static int downloadsBucketId = BucketIds.of(GroupManager.downloadsPath);
    public static int screenshotsBucketId = BucketIds.of(GroupManager.screenshotsPath);
    public static int collagesBucketId = BucketIds.of(GroupManager.collagesPath);

    /** Items added within this many days belong to the Recent album. */
    private static final long RECENT_DAYS = 30;
    /**
     * An item whose place equals this value counts as having no place.
     */
    private static final String UNKNOWN_ADDRESS = "unknow_address";

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile AlbumManager instance;

    /**
     * Guards items, byPath, sourceVersion and dirty; it is never held while waiting on a database
     * transaction.
     */
    private final Object lock = new Object();
    private List<ImageEntity> items = new ArrayList<>();
    private Map<String, ImageEntity> byPath = new HashMap<>();
    private int sourceVersion = -1;
    private boolean dirty = true;

    private AlbumManager() {
    }

    /**
     * Created on first use; later calls return the same manager.
     */
    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- public items

    /** Every visible image and video, newest first. */
    public List<ImageEntity> getAllImages() {
        return filterMode(visibleItems(), 0);
    }

    /** Every visible image (no videos), newest first. */
    public List<ImageEntity> getImageList() {
        return filterMode(visibleItems(), 1);
    }

    /** Every visible video, newest first. */
    public List<ImageEntity> getVideos() {
        return filterMode(visibleItems(), 2);
    }

    /** Items of an album, group or system album, all media types. */
    public List<ImageEntity> getGroupImages(GroupEntity group) {
        return getGroupImages(group, 0, true);
    }

    /** Items of an album, group or system album for one mode (0 all, 1 images, 2 videos). */
    public List<ImageEntity> getGroupImages(GroupEntity group, int mode) {
        return getGroupImages(group, mode, true);
    }

    /**
     * Items of an album, group or system album for one mode. With {@code visibleOnly}, albums that
     * gather several folders (system albums, groups, places) leave out excluded folders; a plain
     * folder album always lists its own items.
     */
    public List<ImageEntity> getGroupImages(GroupEntity group, int mode, boolean visibleOnly) {
        if (group == null) {
            return new ArrayList<>();
        }
        if (PrivacyAlbumManager.getInstance().isPrivateAlbum(group)) {
            return filterMode(PrivacyAlbumManager.getInstance().queryImages(group.getBucketName(), true), mode);
        }
        // A plain folder album reads every item, so an excluded album still lists its own items.
        return filterMode(match(group, isPlainAlbum(group) || !visibleOnly ? snapshot() : visibleItems()), mode);
    }

    /** Items of several albums or groups for one mode, each item once, newest first. */
    public List<ImageEntity> getGroupImages(List<GroupEntity> groups, int mode) {
        // Keyed by path, so an item in several albums appears once; the list is sorted again after
        // merging.
        LinkedHashMap<String, ImageEntity> merged = new LinkedHashMap<>();
        if (groups != null) {
            for (GroupEntity group : groups) {
                for (ImageEntity entity : getGroupImages(group, mode, true)) {
                    merged.put(entity.getPath(), entity);
                }
            }
        }
        List<ImageEntity> list = new ArrayList<>(merged.values());
        sortNewestFirst(list);
        return list;
    }

    /** Items of several albums or groups (all media types), each item once. */
    public List<ImageEntity> getImagesOfGroups(List groups) {
        List<GroupEntity> list = new ArrayList<>();
        if (groups != null) {
            for (Object group : groups) {
                // Every element must be a GroupEntity; any other element throws
                // ClassCastException.
                list.add((GroupEntity) group);
            }
        }
        return getGroupImages(list, 0);
    }

    /** Every visible item split into date (or similarity) sections, as the timeline shows them. */
    public List getAllMediaGroups() {
        return GroupManager.groupImagesByDate(getAllImages());
    }

    /** The public item stored at {@code path}, or null. */
    public ImageEntity findByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        synchronized (lock) {
            // Refreshes first, so a file added or removed since the last read is seen.
            refreshLocked();
            return byPath.get(path);
        }
    }

    /** Rotation of the public item at {@code path}; 0 when unknown. */
    public int getImageOrientation(String path) {
        ImageEntity entity = findByPath(path);
        return entity == null ? 0 : entity.getOrientation();
    }

    /**
     * Adds an item to the public store, for example one restored from the vault or a copy. Vault
     * marks are cleared and the folder's bucket is taken from the path. A row with the same path is
     * replaced.
     */
    public void insertImage(ImageEntity entity) {
        if (entity == null || TextUtils.isEmpty(entity.getPath())) {
            return;
        }
        // For vault items, title holds the private album's name and originalPath the pre-vault
        // location (see moveToPrivateSpace); a public item keeps neither.
        entity.setPrivate(false);
        entity.setRecycled(false);
        entity.setPrivateTime(0);
        entity.setRecycleTime(0);
        entity.setTitle("");
        entity.setOriginalPath("");
        File file = new File(entity.getPath());
        File parent = file.getParentFile();
        if (parent != null) {
            entity.setBucketId(BucketIds.of(parent.getAbsolutePath()));
            entity.setBucketName(parent.getName());
        }
        // When the file is missing, size and modified date stay as the entity carried them.
        if (file.exists()) {
            entity.setSize(file.length());
            entity.setDateModified(file.lastModified());
        }
        if (entity.getDateAdded() <= 0) {
            entity.setDateAdded(System.currentTimeMillis());
        }
        if (entity.getDateTaken() <= 0) {
            entity.setDateTaken(entity.getDateModified());
        }
        ContentValues values = GalleryDatabase.itemValues(entity);
        // On a constraint clash the old row is replaced by a new one, so the item may get a new
        // row id, set below.
        long id = db().insertWithOnConflict(GalleryDatabase.TABLE_IMAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id > 0) {
            entity.setId(id);
        }
        // The new row only shows in lists after the next rebuild, which dirty forces.
        synchronized (lock) {
            dirty = true;
        }
    }

    /**
     * Saves the app's columns of an item (label, favourite, subtitle, resume position, address);
     * vault items are saved in the vault's table.
     */
    public void update(ImageEntity entity) {
        if (write(entity)) {
            syncCached(entity);
        }
    }

    /**
     * Saves several items in one transaction; the cached entities are brought up to date after
     * the transaction, so the cache lock is never waited for while the database is held.
     */
    public void updateImages(List entities) {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        List<ImageEntity> written = new ArrayList<>();
        SQLiteDatabase db = db();
        // Only the writes run in the transaction; syncCached takes the cache lock after it ends.
        db.beginTransaction();
        try {
            for (Object item : entities) {
                ImageEntity entity = (ImageEntity) item;
                if (write(entity)) {
                    written.add(entity);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        for (ImageEntity entity : written) {
            syncCached(entity);
        }
    }

    /** Writes an item's app columns; true when it was a public item (its cache entry may need syncing). */
    private boolean write(ImageEntity entity) {
        if (entity == null || !entity.isStored()) {
            return false;
        }
        // Vault and trash items are saved elsewhere and never sit in byPath, so there is no cache
        // entry to sync.
        if (entity.isPrivate() || entity.isRecycled()) {
            PrivacyAlbumManager.getInstance().saveEntity(entity);
            return false;
        }
        upsert(entity, GalleryDatabase.itemValues(entity));
        return true;
    }

    /** Saves only the geocoded address of an item. */
    public void updateAddress(ImageEntity entity) {
        if (entity == null) {
            return;
        }
        if (entity.isPrivate() || entity.isRecycled()) {
            PrivacyAlbumManager.getInstance().saveEntity(entity);
            return;
        }
        ContentValues values = new ContentValues();
        GalleryDatabase.putAddress(values, entity);
        // Coordinates are saved with the address, so the place and its position stay together.
        values.put("latitude", entity.getLatitude());
        values.put("longitude", entity.getLongitude());
        upsert(entity, values);
        syncCached(entity);
    }

    /** Saves a rotation chosen by the user; it overrides MediaStore's orientation from then on. */
    public void updateOrientation(ImageEntity entity, int orientation) {
        if (entity == null) {
            return;
        }
        entity.setOrientation(orientation);
        ContentValues values = new ContentValues();
        // rebuild only lets the stored row override MediaStore when user_orientation is set, and
        // then it also takes width and height from the row, so all four are saved together.
        values.put("user_orientation", orientation);
        values.put("orientation", orientation);
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        upsert(entity, values);
        syncCached(entity);
    }

    /**
     * Records that an item moved from {@code oldPath} to its current path (a move or rename):
     * its row follows it, and its bucket is taken from the new folder.
     */
    public void updatePath(ImageEntity entity, String oldPath) {
        if (entity == null) {
            return;
        }
        File parent = new File(entity.getPath()).getParentFile();
        if (parent != null) {
            entity.setBucketId(BucketIds.of(parent.getAbsolutePath()));
            entity.setBucketName(parent.getName());
        }
        ContentValues values = GalleryDatabase.itemValues(entity);
        SQLiteDatabase db = db();
        // Deletes any row already at the new path first, so that after the update exactly one row
        // holds that path.
        db.delete(GalleryDatabase.TABLE_IMAGE, "path = ?", new String[]{entity.getPath()});
        // A null oldPath is matched as "", so no row with a real path is updated and a fresh row
        // is inserted below.
        int rows = db.update(GalleryDatabase.TABLE_IMAGE, values, "path = ?", new String[]{oldPath == null ? "" : oldPath});
        if (rows == 0) {
            long id = db.insert(GalleryDatabase.TABLE_IMAGE, null, values);
            if (id > 0) {
                entity.setId(id);
            }
        }
        // Drops MediaStore's cached entry for the old path, so the item is not listed twice.
        if (oldPath != null && !oldPath.equals(entity.getPath())) {
            CursorMapper.getInstance().remove(oldPath);
        }
        synchronized (lock) {
            dirty = true;
        }
    }

    /** Forgets a public item (its file was deleted or moved away by the caller). */
    public void deleteImage(ImageEntity entity) {
        if (entity == null) {
            return;
        }
        db().delete(GalleryDatabase.TABLE_IMAGE, "path = ?", new String[]{entity.getPath()});
        CursorMapper.getInstance().remove(entity.getPath());
        synchronized (lock) {
            dirty = true;
        }
    }

    /** Sets or clears the favourite mark of items; returns how many items were saved. */
    public int setHidden(List entities, boolean favorite) {
        int count = 0;
        if (entities == null) {
            return 0;
        }
        for (Object item : entities) {
            ImageEntity entity = (ImageEntity) item;
            entity.setFavorite(favorite);
            if (entity.isPrivate() || entity.isRecycled()) {
                count += TrashManager.getInstance().updateItem(entity);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("favorite", favorite ? 1 : 0);
            count += upsert(entity, values) ? 1 : 0;
            syncCached(entity);
        }
        return count;
    }

    /** Gives items the label {@code name} (an empty name clears it); returns how many were saved. */
    public int updateDisplayNames(List entities, String name) {
        int count = 0;
        if (entities == null) {
            return 0;
        }
        // A null name is stored as an empty label, which clears it; other names are trimmed.
        String label = name == null ? "" : name.trim();
        for (Object item : entities) {
            ImageEntity entity = (ImageEntity) item;
            entity.setLabel(label);
            if (entity.isPrivate() || entity.isRecycled()) {
                count += TrashManager.getInstance().updateItem(entity);
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("label", label);
            count += upsert(entity, values) ? 1 : 0;
            syncCached(entity);
        }
        return count;
    }

    // ---------------------------------------------------------------- search

    /**
     * Items matching every search key: text (name, label, album, address or month), month, place,
     * GIF, or public items. Private items are never searched.
     */
    public List<ImageEntity> searchImages(List<SearchKeyEntity> keys) {
        List<ImageEntity> result = new ArrayList<>();
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        // Built once per search and used for every item and key.
        DateFormatter month = new DateFormatter(AppContext.getInstance().getContext());
        // Excluded albums and vault items are never searched.
        for (ImageEntity entity : getAllImages()) {
            boolean all = true;
            for (SearchKeyEntity key : keys) {
                if (!matchesKey(entity, key, month)) {
                    all = false;
                    break;
                }
            }
            if (all) {
                result.add(entity);
            }
        }
        return result;
    }

    /** Albums whose name contains the text of any text key. */
    public List<GroupEntity> searchAlbums(List<SearchKeyEntity> keys) {
        List<GroupEntity> result = new ArrayList<>();
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        for (GroupEntity album : getAllGroups()) {
            for (SearchKeyEntity key : keys) {
                // Only text keys count here; break adds an album once however many keys match.
                if (key.getType() == SearchKeyEntity.TYPE_TEXT && containsIgnoreCase(album.getBucketName(), key.getKey())) {
                    result.add(album);
                    break;
                }
            }
        }
        return result;
    }

    /** Place albums whose place matches any text or place key. */
    public List<GroupEntity> searchPeople(List<SearchKeyEntity> keys) {
        List<GroupEntity> result = new ArrayList<>();
        if (keys == null || keys.isEmpty()) {
            return result;
        }
        for (GroupEntity place : getAddressGroups()) {
            for (SearchKeyEntity key : keys) {
                if ((key.getType() == SearchKeyEntity.TYPE_TEXT || key.getType() == SearchKeyEntity.TYPE_LOCATION)
                        && containsIgnoreCase(place.getBucketName(), key.getKey())) {
                    result.add(place);
                    break;
                }
            }
        }
        return result;
    }

    /** The system albums offered for browsing on the search screen. */
    public List loadAlbums(Context context) {
        return GroupManager.getDefaultGroups(context);
    }

    // ---------------------------------------------------------------- albums

    /**
     * Every folder album with its counts, cover and stored settings; with {@code includeExcluded}
     * the excluded ones are kept too. Sorted by name.
     */
    public List<GroupEntity> getAllAlbums(boolean includeExcluded) {
        List<GroupEntity> list = buildAlbums(snapshot(), 0);
        if (!includeExcluded) {
            list.removeIf(GroupEntity::isHide);
        }
        return list;
    }

    /** Every folder album that is not excluded, with counts and cover, sorted by name. */
    public List<GroupEntity> getAllGroups() {
        return getAllAlbums(false);
    }

    /**
     * The user's folder albums for one mode (system folders such as Camera or Screenshots are left
     * out; they have their own system albums): not excluded, holding at least one item.
     */
    public List<GroupEntity> getAlbumGroups(int mode) {
        List<GroupEntity> list = buildAlbums(snapshot(), mode);
        // A count of 0 means the album has no item of this mode.
        list.removeIf(album -> album.isHide() || album.getCount() == 0 || isSystemBucket(album.getBucketId()));
        return list;
    }

    /** Fills an album's (or group's) counts, size, dates and cover for one mode. */
    public void fillCount(GroupEntity group, int mode) {
        if (group == null) {
            return;
        }
        fillFromItems(group, getGroupImages(group, mode, true));
    }

    /** Adds image and video counts and sizes to the albums of a list (groups are left alone). */
    public void fillGroupCounts(List list) {
        if (list == null) {
            return;
        }
        for (Object item : list) {
            GroupEntity group = (GroupEntity) item;
            if (group.isGroup()) {
                continue;
            }
            List<ImageEntity> images = getGroupImages(group, 0, true);
            int imageCount = 0;
            long size = 0;
            for (ImageEntity entity : images) {
                if (entity.isImage()) {
                    imageCount++;
                }
                size += entity.getSize();
            }
            group.setImageCount(imageCount);
            // Anything that is not an image is counted as a video.
            group.setVideoCount(images.size() - imageCount);
            group.setSize(size);
        }
    }

    /** Groups kept, albums kept when they are not excluded and hold items of the mode. */
    public List<GroupEntity> filterVisible(List children, int mode) {
        List<GroupEntity> result = new ArrayList<>();
        if (children == null) {
            return result;
        }
        for (Object item : children) {
            GroupEntity child = (GroupEntity) item;
            if (child.isGroup() || (!child.isHide() && !getGroupImages(child, mode, true).isEmpty())) {
                result.add(child);
            }
        }
        return result;
    }

    /** The stored settings of every album (folder, cover, order, pin, sort, group). */
    public List<GroupEntity> getAlbumSettings() {
        return queryAlbumRows("type = ?", new String[]{String.valueOf(GalleryDatabase.TYPE_ALBUM)});
    }

    /** Every album group the user made. */
    public List<GroupEntity> getExistingGroups() {
        return queryAlbumRows("type = ?", new String[]{String.valueOf(GalleryDatabase.TYPE_GROUP)});
    }

    /** The groups directly inside {@code parent} (the top level for a parent with id 0). */
    public List<GroupEntity> getAlbumsOf(GroupEntity parent) {
        // A null parent means the top level, parent id 0.
        int parentId = parent == null ? 0 : parent.getGroupId();
        return queryAlbumRows("type = ? AND parent_id = ?",
                new String[]{String.valueOf(GalleryDatabase.TYPE_GROUP), String.valueOf(parentId)});
    }

    /** The folder albums directly inside {@code parent}, with counts and covers. */
    public List<GroupEntity> getSubAlbumsOf(GroupEntity parent) {
        int parentId = parent == null ? 0 : parent.getGroupId();
        List<GroupEntity> list = getAllAlbums(true);
        list.removeIf(album -> album.getParentId() != parentId);
        return list;
    }

    /** Groups and folder albums directly inside {@code group}. */
    public List<GroupEntity> getChildren(GroupEntity group) {
        List<GroupEntity> list = getAlbumsOf(group);
        list.addAll(getSubAlbumsOf(group));
        return list;
    }

    /** Albums grouped by place (album id 17), biggest first. */
    public List<GroupEntity> getAddressGroups() {
        LinkedHashMap<String, List<ImageEntity>> places = new LinkedHashMap<>();
        for (ImageEntity entity : visibleItems()) {
            String place = placeOf(entity);
            if (place.isEmpty()) {
                continue;
            }
            List<ImageEntity> list = places.get(place);
            if (list == null) {
                list = new ArrayList<>();
                places.put(place, list);
            }
            list.add(entity);
        }
        List<GroupEntity> groups = new ArrayList<>();
        for (Map.Entry<String, List<ImageEntity>> entry : places.entrySet()) {
            // Album id 17 makes match() compare each item's place with this group's name.
            GroupEntity group = new GroupEntity(17, entry.getKey());
            group.setAlbumType(2);
            fillFromItems(group, entry.getValue());
            groups.add(group);
        }
        // Biggest first; the stable sort keeps places of equal size in the order of their newest
        // item.
        Collections.sort(groups, (a, b) -> Integer.compare(b.getCount(), a.getCount()));
        return groups;
    }

    /**
     * Stores an album's settings row (type album), keyed by its folder; returns the row id, which
     * also becomes the entity's group id.
     */
    public long insertGroup(GroupEntity album) {
        if (album == null) {
            return -1;
        }
        if (album.getBucketId() == 0 && !TextUtils.isEmpty(album.getAlbumPath())) {
            album.setBucketId(BucketIds.of(album.getAlbumPath()));
        }
        long id = saveAlbumRow(album, GalleryDatabase.albumValues(album));
        if (id > 0) {
            album.setGroupId((int) id);
        }
        return id;
    }

    /**
     * Creates an album group inside {@code parent} (top level when null); returns its row id, or
     * -1 when it could not be stored.
     */
    public long insertGroup(GroupEntity group, GroupEntity parent) {
        if (group == null || TextUtils.isEmpty(group.getBucketName())) {
            return -1;
        }
        int parentId = parent == null ? 0 : parent.getGroupId();
        group.setGroup(true);
        group.setAlbumId(0);
        group.setParentId(parentId);
        // The new group's position is the count of its siblings, so it goes last: with 3 existing
        // groups it gets sort 3.
        group.setSort(getAlbumsOf(parent).size());
        ContentValues values = GalleryDatabase.albumValues(group);
        values.put("type", GalleryDatabase.TYPE_GROUP);
        values.put("date_added", System.currentTimeMillis());
        long id = db().insert(GalleryDatabase.TABLE_ALBUM, null, values);
        if (id > 0) {
            group.setGroupId((int) id);
            group.setDateTaken(System.currentTimeMillis());
        }
        return id;
    }

    /** Removes a group's row; what it held is not touched (the caller moves it first). */
    public int deleteGroup(GroupEntity group) {
        // Only a group row is deleted; rows that named it as parent keep that parent id.
        if (group == null || group.getGroupId() <= 0) {
            return 0;
        }
        return db().delete(GalleryDatabase.TABLE_ALBUM, "_id = ? AND type = ?",
                new String[]{String.valueOf(group.getGroupId()), String.valueOf(GalleryDatabase.TYPE_GROUP)});
    }

    /** Row id of an album's settings row, 0 when it has none. */
    public int getGroupId(GroupEntity album) {
        if (album == null) {
            return 0;
        }
        if (album.isGroup()) {
            return album.getGroupId();
        }
        Long id = findAlbumRow(album.getAlbumPath());
        return id == null ? 0 : id.intValue();
    }

    /**
     * Puts albums and groups into {@code target} (the top level when its id is 0). A group is never
     * moved into itself or one of its own sub-groups. Returns how many were moved.
     */
    public int moveItems(List entities, GroupEntity target) {
        if (entities == null || target == null) {
            return 0;
        }
        // A target that is neither a group nor has a row id stands for the top level (0).
        int targetId = target.isGroup() || target.getGroupId() > 0 ? target.getGroupId() : 0;
        int moved = 0;
        for (Object item : entities) {
            GroupEntity entity = (GroupEntity) item;
            if (entity.isGroup()) {
                // Skips moving a group into itself, or into a group that lies inside it, which
                // would make a cycle of parent ids.
                if (entity.getGroupId() == targetId || isInside(targetId, entity.getGroupId())) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("parent_id", targetId);
                moved += db().update(GalleryDatabase.TABLE_ALBUM, values, "_id = ?", new String[]{String.valueOf(entity.getGroupId())});
            } else {
                entity.setParentId(targetId);
                ContentValues values = new ContentValues();
                values.put("parent_id", targetId);
                if (saveAlbumRow(entity, values) > 0) {
                    moved++;
                }
            }
            // The entity's parent id is set even when no row changed.
            entity.setParentId(targetId);
        }
        return moved;
    }

    /** Saves an album's, group's or private album's settings (order, cover, pin, own sort...). */
    public void updateGroup(GroupEntity group) {
        if (group == null) {
            return;
        }
        if (PrivacyAlbumManager.getInstance().isPrivateAlbum(group)) {
            PrivacyAlbumManager.getInstance().updateAlbum(group);
        } else if (group.isGroup()) {
            ContentValues values = GalleryDatabase.albumValues(group);
            // A group's row keeps its album_path column as stored.
            values.remove("album_path");
            db().update(GalleryDatabase.TABLE_ALBUM, values, "_id = ?", new String[]{String.valueOf(group.getGroupId())});
        } else {
            saveAlbumRow(group, GalleryDatabase.albumValues(group));
        }
    }

    /** Saves whether an album is excluded from the lists ({@link GroupEntity#isHide()}). */
    public void updateHidden(GroupEntity album) {
        if (album == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("hide", album.isHide() ? 1 : 0);
        saveAlbumRow(album, values);
        synchronized (lock) {
            dirty = true;
        }
    }

    /** Pins albums and groups to the top of the lists, or unpins them. */
    public void updateHidden(List entities, boolean pinned) {
        if (entities == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (Object item : entities) {
            GroupEntity entity = (GroupEntity) item;
            // now++ gives each pinned entity a distinct, later time, keeping the list's order:
            // three entities get now, now + 1 and now + 2. Unpinning stores 0.
            entity.setPinTime(pinned ? now++ : 0);
            ContentValues values = new ContentValues();
            values.put("pin_time", entity.getPinTime());
            saveSettings(entity, values);
        }
    }

    /** Sets an album's or group's cover image; an empty path goes back to the newest item. */
    public void setGroupCover(GroupEntity group, String path) {
        if (group == null) {
            return;
        }
        group.setCoverPath(path);
        // With an empty path the displayed cover stays until fillFromItems falls back to the
        // newest item.
        if (!TextUtils.isEmpty(path)) {
            group.setPath(path);
        }
        ContentValues values = new ContentValues();
        // A null path is stored as "".
        values.put("cover_path", path == null ? "" : path);
        saveSettings(group, values);
    }

    /** Saves the manual order of a list of albums, groups or private albums (their positions). */
    public void saveGroupOrder(List list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            // Positions come from the list index, so skipped non-group elements leave gaps:
            // [group, other, group] stores sort 0 and 2.
            for (int i = 0; i < list.size(); i++) {
                Object item = list.get(i);
                if (!(item instanceof GroupEntity)) {
                    continue;
                }
                GroupEntity entity = (GroupEntity) item;
                entity.setSort(i);
                ContentValues values = new ContentValues();
                values.put("sort", i);
                saveSettings(entity, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Renames a folder album: the folder is renamed on storage and the app's rows and MediaStore's
     * rows follow it. Returns the number of items moved (1 for an empty folder), 0 on failure.
     */
    public int renameAlbum(GroupEntity album, String name) {
        if (album == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(album.getAlbumPath())) {
            return 0;
        }
        File folder = new File(album.getAlbumPath());
        File target = new File(folder.getParentFile(), name.trim());
        // The folder is renamed on storage before any row changes, so nothing in the database
        // changes when the rename fails or the target name is taken.
        if (!folder.isDirectory() || target.exists() || !folder.renameTo(target)) {
            return 0;
        }
        // The trailing separator keeps "/a/B" from matching items of "/a/Bc".
        String oldPrefix = folder.getAbsolutePath() + File.separator;
        String newPrefix = target.getAbsolutePath() + File.separator;
        // Items are picked by bucket id before the loop; those whose path does not start with the
        // old folder are left as they are.
        List<ImageEntity> moved = match(album, snapshot());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            ContentValues albumValues = new ContentValues();
            albumValues.put("album_path", target.getAbsolutePath());
            albumValues.put("bucket_id", BucketIds.of(target.getAbsolutePath()));
            albumValues.put("name", target.getName());
            db.update(GalleryDatabase.TABLE_ALBUM, albumValues, "album_path = ?", new String[]{folder.getAbsolutePath()});
            for (ImageEntity entity : moved) {
                String oldPath = entity.getPath();
                if (!oldPath.startsWith(oldPrefix)) {
                    continue;
                }
                entity.setPath(newPrefix + oldPath.substring(oldPrefix.length()));
                entity.setBucketId(BucketIds.of(target.getAbsolutePath()));
                entity.setBucketName(target.getName());
                ContentValues values = new ContentValues();
                values.put("path", entity.getPath());
                values.put("bucket_id", entity.getBucketId());
                values.put("bucket_name", entity.getBucketName());
                db.update(GalleryDatabase.TABLE_IMAGE, values, "path = ?", new String[]{oldPath});
                updateMediaStorePath(oldPath, entity);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        album.setAlbumPath(target.getAbsolutePath());
        album.setBucketId(BucketIds.of(target.getAbsolutePath()));
        album.setBucketName(target.getName());
        // Every cached MediaStore path under the old folder is now stale, so the whole cache is
        // cleared and the merged list rebuilt.
        CursorMapper.getInstance().clear();
        synchronized (lock) {
            dirty = true;
        }
        // An empty folder still counts as renamed: 0 moved items returns 1.
        return Math.max(1, moved.size());
    }

    /** Renames an album group; returns the number of rows changed. */
    public int renameGroup(GroupEntity group, String name) {
        if (group == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("name", name);
        int rows = db().update(GalleryDatabase.TABLE_ALBUM, values, "_id = ? AND type = ?",
                new String[]{String.valueOf(group.getGroupId()), String.valueOf(GalleryDatabase.TYPE_GROUP)});
        if (rows > 0) {
            group.setBucketName(name);
        }
        return rows;
    }

    // ---------------------------------------------------------------- vault and trash

    /**
     * Vault items not in the trash, newest first; with {@code unassignedOnly} only those that are
     * in no private album.
     */
    public List<ImageEntity> getImages(boolean unassignedOnly) {
        // A vault item with a null or empty title belongs to no private album.
        String selection = "is_private = 1 AND recycled = 0" + (unassignedOnly ? " AND (title IS NULL OR title = ?)" : "");
        return TrashManager.getInstance().queryItems(selection, unassignedOnly ? new String[]{""} : null, "private_time DESC");
    }

    /** Vault items (not in the trash) of the given private albums. */
    public List<ImageEntity> getImagesOf(List albums) {
        List<ImageEntity> result = new ArrayList<>();
        if (albums == null) {
            return result;
        }
        for (Object item : albums) {
            result.addAll(PrivacyAlbumManager.getInstance().queryImages(((GroupEntity) item).getBucketName(), true));
        }
        return result;
    }

    /** Everything in the trash (deleted public items and deleted vault items), last deleted first. */
    public List<ImageEntity> getTrashList() {
        return TrashManager.getInstance().queryItems("recycled = 1", null, "recycle_time DESC");
    }

    /**
     * Takes the files of hidden folders found on storage (left by another install) into the
     * vault: each becomes a vault item in the private album named after its folder. Returns how
     * many files were taken.
     */
    public int moveToPrivateSpace(List folders) {
        if (folders == null) {
            return 0;
        }
        // Paths already in the vault are skipped, so running this again over the same folders
        // takes no file twice. Hidden, empty and non-file entries are skipped too.
        Set<String> known = new HashSet<>(TrashManager.getInstance().getPaths());
        int count = 0;
        long now = System.currentTimeMillis();
        for (Object item : folders) {
            File folder = new File(String.valueOf(item));
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                if (!file.isFile() || file.getName().startsWith(".") || file.length() == 0
                        || known.contains(file.getAbsolutePath())) {
                    continue;
                }
                ImageEntity entity = describeFile(file);
                if (entity == null) {
                    continue;
                }
                entity.setTitle(folder.getName());
                entity.setOriginalPath(file.getAbsolutePath());
                entity.setPrivateTime(now);
                TrashManager.getInstance().insertImage(entity);
                count++;
            }
            if (count > 0) {
                PrivacyAlbumManager.getInstance().saveAlbum(folder.getName());
            }
        }
        return count;
    }

    // ---------------------------------------------------------------- share targets

    /** Stored use counts and last-use times of share targets. */
    public List<AppInfo> getShareApps() {
        List<AppInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().query(GalleryDatabase.TABLE_SHARE_APP, null, null, null, null, null, "priority DESC");
            while (cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                info.setPackageName(GalleryDatabase.getString(cursor, "package_name"));
                info.setActivityName(GalleryDatabase.getString(cursor, "activity_name"));
                info.setCount((int) GalleryDatabase.getLong(cursor, "count"));
                info.setPriority(GalleryDatabase.getLong(cursor, "priority"));
                list.add(info);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Counts one more use of a share target; its priority stays as stored (the share sheet orders
     * by priority first, then by this count).
     */
    public void updateShareApp(AppInfo info) {
        if (info == null || TextUtils.isEmpty(info.getPackageName())) {
            return;
        }
        info.setCount(info.getCount() + 1);
        String[] args = {info.getPackageName(), info.getActivityName()};
        SQLiteDatabase db = db();
        Cursor cursor = db.query(GalleryDatabase.TABLE_SHARE_APP, new String[]{"count"},
                "package_name = ? AND activity_name = ?", args, null, null, null);
        int stored = 0;
        try {
            if (cursor.moveToFirst()) {
                stored = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }
        // Guards against a stale in-memory count: a count of 3 against a stored 5 is saved as 6.
        info.setCount(Math.max(info.getCount(), stored + 1));
        ContentValues values = new ContentValues();
        values.put("package_name", info.getPackageName());
        values.put("activity_name", info.getActivityName());
        values.put("count", info.getCount());
        values.put("priority", info.getPriority());
        db.insertWithOnConflict(GalleryDatabase.TABLE_SHARE_APP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // ---------------------------------------------------------------- internals

    /** The merged public items (MediaStore plus rows only the app knows), newest first. */
    private List<ImageEntity> snapshot() {
        synchronized (lock) {
            refreshLocked();
            return new ArrayList<>(items);
        }
    }

    /** Rebuilds the merged items when MediaStore's list or the app's rows changed; the caller holds the lock. */
    private void refreshLocked() {
        int version = CursorMapper.getInstance().getVersion();
        // Rebuilds when the app's rows changed (dirty) or CursorMapper's version moved; dirty
        // starting true and sourceVersion starting at -1 make the first call always build.
        if (dirty || version != sourceVersion) {
            List<ImageEntity> media = CursorMapper.getInstance().getImages();
            sourceVersion = CursorMapper.getInstance().getVersion();
            rebuild(media);
            dirty = false;
        }
    }

    /**
     * Merges MediaStore's items with the app's own rows into items and byPath; the caller holds
     * the lock.
     */
    private void rebuild(List<ImageEntity> media) {
        Set<String> vault = new HashSet<>(TrashManager.getInstance().getPaths());
        Map<String, ImageEntity> merged = new LinkedHashMap<>();
        for (ImageEntity entity : media) {
            // Paths held in TrashManager's table are vault or trash items, so they never appear
            // among public items, whether they come from MediaStore or from the app's rows.
            if (!vault.contains(entity.getPath())) {
                merged.put(entity.getPath(), entity);
            }
        }
        Cursor cursor = null;
        try {
            cursor = db().query(GalleryDatabase.TABLE_IMAGE, null, null, null, null, null, null);
            int userOrientation = cursor.getColumnIndex("user_orientation");
            while (cursor.moveToNext()) {
                String path = GalleryDatabase.getString(cursor, "path");
                ImageEntity entity = merged.get(path);
                if (entity == null) {
                    // A row only the app knows is kept just while its file still exists, so
                    // deleted files drop out at the next rebuild.
                    if (vault.contains(path) || !new File(path).isFile()) {
                        continue;
                    }
                    entity = GalleryDatabase.readItem(cursor);
                    merged.put(path, entity);
                } else {
                    entity.setId(GalleryDatabase.getLong(cursor, "_id"));
                    entity.setGroupId((int) GalleryDatabase.getLong(cursor, "group_id"));
                    GalleryDatabase.readAppColumns(cursor, entity);
                    // A null user_orientation means MediaStore's orientation stands; once the user
                    // rotated, the row's orientation, width and height all replace MediaStore's.
                    if (!cursor.isNull(userOrientation)) {
                        entity.setOrientation(cursor.getInt(userOrientation));
                        entity.setWidth((int) GalleryDatabase.getLong(cursor, "width"));
                        entity.setHeight((int) GalleryDatabase.getLong(cursor, "height"));
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // A new list and map are built and swapped in; lists handed out earlier are copies, so
        // they keep their old contents.
        items = new ArrayList<>(merged.values());
        sortNewestFirst(items);
        byPath = merged;
    }

    /** Public items outside excluded albums. */
    private List<ImageEntity> visibleItems() {
        List<ImageEntity> all = snapshot();
        Set<Integer> excluded = new HashSet<>();
        // Excluded folders are looked up in the database on every call, by the bucket id of their
        // path.
        for (GroupEntity setting : getAlbumSettings()) {
            if (setting.isHide()) {
                excluded.add(BucketIds.of(setting.getAlbumPath()));
            }
        }
        if (excluded.isEmpty()) {
            return all;
        }
        List<ImageEntity> visible = new ArrayList<>(all.size());
        for (ImageEntity entity : all) {
            if (!excluded.contains(entity.getBucketId())) {
                visible.add(entity);
            }
        }
        return visible;
    }

    /** The items of {@code source} that belong to an album, group or system album. */
    private List<ImageEntity> match(GroupEntity group, List<ImageEntity> source) {
        List<ImageEntity> result = new ArrayList<>();
        if (group.isGroup()) {
            Set<Integer> buckets = new HashSet<>();
            // Depth starts at 0 for collectBuckets' nesting limit.
            collectBuckets(group.getGroupId(), buckets, 0);
            for (ImageEntity entity : source) {
                if (buckets.contains(entity.getBucketId())) {
                    result.add(entity);
                }
            }
            return result;
        }
        // 30 days is 2,592,000,000 ms before now; an item counts as recent when its later date,
        // added or taken, falls on or after that.
        long recentSince = System.currentTimeMillis() - RECENT_DAYS * 24L * 60L * 60L * 1000L;
        for (ImageEntity entity : source) {
            boolean in;
            switch (group.getAlbumId()) {
                case 0:
                    in = isPlainAlbumItem(group, entity);
                    break;
                case 1:
                    in = entity.getBucketId() == cameraBucketId;
                    break;
                case 2:
                    in = entity.isFavorite();
                    break;
                case 3:
                    in = entity.isVideo();
                    break;
                case 4:
                    in = entity.getBucketId() == collagesBucketId;
                    break;
                case 5:
                    in = entity.getBucketId() == downloadsBucketId;
                    break;
                case 6:
                    in = !placeOf(entity).isEmpty();
                    break;
                case 7:
                    in = entity.getBucketId() == BucketIds.primary || entity.getBucketId() == BucketIds.secondary;
                    break;
                case 9:
                case 15:
                    in = Math.max(entity.getDateAdded(), entity.getDateTaken()) >= recentSince;
                    break;
                case 14:
                    in = true;
                    break;
                case 17:
                    in = placeOf(entity).equals(group.getBucketName());
                    break;
                default:
                    in = false;
                    break;
            }
            if (in) {
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * A folder album's items: matched by its bucket id, else by the bucket of its folder path.
     */
    private static boolean isPlainAlbumItem(GroupEntity group, ImageEntity entity) {
        // A bucket id of 0 means unknown, so the folder path decides; with neither, the album
        // matches nothing.
        if (group.getBucketId() != 0) {
            return entity.getBucketId() == group.getBucketId();
        }
        if (!TextUtils.isEmpty(group.getAlbumPath())) {
            return entity.getBucketId() == BucketIds.of(group.getAlbumPath());
        }
        return false;
    }

    /**
     * A folder album, as opposed to a group or a system album.
     */
    private static boolean isPlainAlbum(GroupEntity group) {
        return !group.isGroup() && group.getAlbumId() == 0;
    }

    /** Bucket ids of every folder album inside a group, sub-groups included. */
    private void collectBuckets(int groupId, Set<Integer> buckets, int depth) {
        // The depth limit stops recursion on parent chains that loop or run very deep; a group
        // listed as its own child is skipped.
        if (depth > 16) {
            return;
        }
        for (GroupEntity child : queryAlbumRows("parent_id = ?", new String[]{String.valueOf(groupId)})) {
            if (child.isGroup()) {
                if (child.getGroupId() != groupId) {
                    collectBuckets(child.getGroupId(), buckets, depth + 1);
                }
            } else if (!TextUtils.isEmpty(child.getAlbumPath())) {
                buckets.add(BucketIds.of(child.getAlbumPath()));
            }
        }
    }

    /** True when group {@code groupId} lies inside group {@code ancestorId}. */
    private boolean isInside(int groupId, int ancestorId) {
        int current = groupId;
        // Walks up the parent chain at most 32 steps; it stops at the top level (0) or a missing
        // row, returning false.
        for (int depth = 0; current != 0 && depth < 32; depth++) {
            List<GroupEntity> rows = queryAlbumRows("_id = ?", new String[]{String.valueOf(current)});
            if (rows.isEmpty()) {
                return false;
            }
            current = rows.get(0).getParentId();
            if (current == ancestorId) {
                return true;
            }
        }
        return false;
    }

    /** Folder albums built from items: counts for the mode, cover, dates, stored settings. */
    private List<GroupEntity> buildAlbums(List<ImageEntity> source, int mode) {
        LinkedHashMap<Integer, List<ImageEntity>> buckets = new LinkedHashMap<>();
        Map<Integer, ImageEntity> first = new HashMap<>();
        for (ImageEntity entity : source) {
            // The source is newest first, so the first item of a bucket gives the album its name
            // and folder. A bucket is created even when none of its items fits the mode, so such
            // albums appear with count 0.
            if (!first.containsKey(entity.getBucketId())) {
                first.put(entity.getBucketId(), entity);
                buckets.put(entity.getBucketId(), new ArrayList<>());
            }
            if (matchesMode(entity, mode)) {
                buckets.get(entity.getBucketId()).add(entity);
            }
        }
        Map<String, GroupEntity> settings = new HashMap<>();
        for (GroupEntity setting : getAlbumSettings()) {
            // Keys are lower-cased to match findAlbumRow's COLLATE NOCASE lookup, so a folder
            // whose case changed keeps its settings.
            settings.put(setting.getAlbumPath().toLowerCase(Locale.ROOT), setting);
        }
        List<GroupEntity> albums = new ArrayList<>();
        for (Map.Entry<Integer, List<ImageEntity>> entry : buckets.entrySet()) {
            ImageEntity sample = first.get(entry.getKey());
            File folder = new File(sample.getPath()).getParentFile();
            GroupEntity album = new GroupEntity(0, sample.getBucketName(), folder == null ? "" : folder.getAbsolutePath());
            album.setBucketId(entry.getKey());
            album.setAlbumType(1);
            GroupEntity setting = settings.get(album.getAlbumPath().toLowerCase(Locale.ROOT));
            if (setting != null) {
                album.setGroupId(setting.getGroupId());
                album.setParentId(setting.getParentId());
                album.setSort(setting.getSort());
                album.setDefaultSort(setting.getDefaultSort());
                album.setPhotoAlbumSort(setting.getPhotoAlbumSort());
                album.setVideoAlbumSort(setting.getVideoAlbumSort());
                album.setPinTime(setting.getPinTime());
                album.setImageSortType(setting.getImageSortType());
                album.setImageSortDesc(setting.isImageSortDesc());
                album.setHide(setting.isHide());
                album.setCoverPath(setting.getCoverPath());
            }
            fillFromItems(album, entry.getValue());
            albums.add(album);
        }
        Collections.sort(albums, (a, b) -> a.getBucketName().compareToIgnoreCase(b.getBucketName()));
        return albums;
    }

    /** Counts, size, dates and cover of an album from its items (newest first). */
    private static void fillFromItems(GroupEntity group, List<ImageEntity> list) {
        int imageCount = 0;
        long size = 0;
        long newest = 0;
        // Starts at Long.MAX_VALUE so any date is smaller; an empty list reports start time 0
        // instead.
        long oldest = Long.MAX_VALUE;
        long lastModify = 0;
        for (ImageEntity entity : list) {
            if (entity.isImage()) {
                imageCount++;
            }
            size += entity.getSize();
            newest = Math.max(newest, entity.getDateTaken());
            oldest = Math.min(oldest, entity.getDateTaken());
            lastModify = Math.max(lastModify, entity.getDateModified());
        }
        group.setCount(list.size());
        group.setImageCount(imageCount);
        group.setVideoCount(list.size() - imageCount);
        group.setSize(size);
        group.setDateTaken(newest);
        group.setLastModify(lastModify);
        group.setStartTime(list.isEmpty() ? 0 : oldest);
        group.setEndTime(newest);
        String cover = group.getCoverPath();
        // A stored cover is used only while its file exists; its orientation comes from the list
        // when the cover is one of its items.
        if (!TextUtils.isEmpty(cover) && new File(cover).exists()) {
            group.setPath(cover);
            for (ImageEntity entity : list) {
                if (entity.getPath().equals(cover)) {
                    group.setOrientation(entity.getOrientation());
                    break;
                }
            }
        } else if (!list.isEmpty()) {
            // The list is newest first, so the default cover is the newest item.
            group.setPath(list.get(0).getPath());
            group.setOrientation(list.get(0).getOrientation());
        } else {
            group.setPath("");
        }
    }

    /** Writes settings columns to a group row, a private album row or an album row. */
    private void saveSettings(GroupEntity entity, ContentValues values) {
        // A private album's settings are saved from the entity itself, so the given values are not
        // used for it.
        if (entity.isGroup()) {
            db().update(GalleryDatabase.TABLE_ALBUM, values, "_id = ?", new String[]{String.valueOf(entity.getGroupId())});
        } else if (PrivacyAlbumManager.getInstance().isPrivateAlbum(entity)) {
            PrivacyAlbumManager.getInstance().updateAlbum(entity);
        } else {
            saveAlbumRow(entity, values);
        }
    }

    /**
     * Updates the settings row of an album (found by folder), creating it from the entity when
     * there is none. Returns the row id, or -1 when the album has no folder.
     */
    private long saveAlbumRow(GroupEntity album, ContentValues values) {
        String folder = album.getAlbumPath();
        if (TextUtils.isEmpty(folder)) {
            return -1;
        }
        SQLiteDatabase db = db();
        Long id = findAlbumRow(folder);
        if (id != null) {
            db.update(GalleryDatabase.TABLE_ALBUM, values, "_id = ?", new String[]{String.valueOf(id)});
            album.setGroupId(id.intValue());
            return id;
        }
        // A new row takes every column from the entity, overridden by the given values, so it is
        // complete from the start.
        ContentValues full = GalleryDatabase.albumValues(album);
        full.putAll(values);
        full.put("type", GalleryDatabase.TYPE_ALBUM);
        full.put("date_added", System.currentTimeMillis());
        // A bucket id of 0 means unknown, so it is derived from the folder path.
        if (album.getBucketId() == 0) {
            full.put("bucket_id", BucketIds.of(folder));
        }
        long newId = db.insert(GalleryDatabase.TABLE_ALBUM, null, full);
        if (newId > 0) {
            album.setGroupId((int) newId);
        }
        return newId;
    }

    private Long findAlbumRow(String folder) {
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        // Matches the folder ignoring case; when several rows match, the oldest row wins.
        Cursor cursor = db().query(GalleryDatabase.TABLE_ALBUM, new String[]{"_id"}, "type = ? AND album_path = ? COLLATE NOCASE",
                new String[]{String.valueOf(GalleryDatabase.TYPE_ALBUM), folder}, null, null, "_id ASC");
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : null;
        } finally {
            cursor.close();
        }
    }

    private List<GroupEntity> queryAlbumRows(String selection, String[] args) {
        List<GroupEntity> list = new ArrayList<>();
        // Rows come in the stored manual order, then by creation.
        Cursor cursor = db().query(GalleryDatabase.TABLE_ALBUM, null, selection, args, null, null, "sort ASC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(GalleryDatabase.readAlbum(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Updates an item's row by path, inserting a full row when the item has none. */
    private boolean upsert(ImageEntity entity, ContentValues values) {
        SQLiteDatabase db = db();
        // Updates only the given columns; an item with no row gets a full row built from the
        // entity plus these values.
        int rows = db.update(GalleryDatabase.TABLE_IMAGE, values, "path = ?", new String[]{entity.getPath()});
        if (rows > 0) {
            return true;
        }
        ContentValues full = GalleryDatabase.itemValues(entity);
        full.putAll(values);
        long id = db.insert(GalleryDatabase.TABLE_IMAGE, null, full);
        if (id > 0) {
            entity.setId(id);
        }
        return id > 0;
    }

    /** Copies the app's columns of an edited entity onto the cached entity of the same path. */
    private void syncCached(ImageEntity entity) {
        synchronized (lock) {
            ImageEntity cached = byPath.get(entity.getPath());
            // Nothing to copy when the path is not cached or the caller edited the cached entity
            // itself.
            if (cached == null || cached == entity) {
                return;
            }
            cached.setFavorite(entity.isFavorite());
            cached.setLabel(entity.getLabel());
            cached.setSubtitle(entity.getSubtitle());
            cached.setResumePosition(entity.getResumePosition());
            cached.setOrientation(entity.getOrientation());
            cached.setWidth(entity.getWidth());
            cached.setHeight(entity.getHeight());
            cached.setAddress(entity.getAddress());
            cached.setShortAddress(entity.getShortAddress());
            cached.setCountryName(entity.getCountryName());
            cached.setAdminArea(entity.getAdminArea());
            cached.setSubAdminArea(entity.getSubAdminArea());
            cached.setLocality(entity.getLocality());
            cached.setSubLocality(entity.getSubLocality());
            cached.setThoroughfare(entity.getThoroughfare());
            cached.setLatitude(entity.getLatitude());
            cached.setLongitude(entity.getLongitude());
            // The id is copied too, since upsert may have just given the edited entity a new row.
            cached.setId(entity.getId());
        }
    }

    /** Tells MediaStore that an item's file moved; a provider that refuses is left to its scanner. */
    private static void updateMediaStorePath(String oldPath, ImageEntity entity) {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The file path goes in MediaStore's _data column, which the update also matches on.
        values.put("_data", entity.getPath());
        values.put("_display_name", new File(entity.getPath()).getName());
        try {
            resolver.update(MediaStore.Files.getContentUri("external"), values, "_data = ?", new String[]{oldPath});
        } catch (Exception ignored) {
            // the rename stays in the app's store; MediaStore catches up when it rescans
        }
    }

    /** Reads a found file's type, size, dimensions and duration; null when it is not media. */
    private static ImageEntity describeFile(File file) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(file.getAbsolutePath());
        entity.setSize(file.length());
        entity.setDateModified(file.lastModified());
        entity.setDateAdded(file.lastModified());
        entity.setDateTaken(file.lastModified());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is used; a non-zero width and height means
        // the file decodes as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            entity.setMediaType(ImageEntity.MEDIA_TYPE_IMAGE);
            entity.setMimeType(options.outMimeType);
            entity.setWidth(options.outWidth);
            entity.setHeight(options.outHeight);
            return entity;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A file that is neither a decodable image nor has a duration is not media; parse
            // errors also return null.
            if (duration == null) {
                return null;
            }
            entity.setMediaType(ImageEntity.MEDIA_TYPE_VIDEO);
            entity.setDuration(Long.parseLong(duration));
            String mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            entity.setMimeType(mime == null ? "video/*" : mime);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            entity.setWidth(width == null ? 0 : Integer.parseInt(width));
            entity.setHeight(height == null ? 0 : Integer.parseInt(height));
            return entity;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing to release
            }
        }
    }

    /** Month keys are compared in the same format GroupManager builds them with. */
    private boolean matchesKey(ImageEntity entity, SearchKeyEntity key, DateFormatter month) {
        String text = key.getKey();
        switch (key.getType()) {
            case SearchKeyEntity.TYPE_MONTH:
                // Month keys use the date added, as the timeline sections do.
                return text.equals(month.formatMonth(entity.getDateAdded()));
            case SearchKeyEntity.TYPE_LOCATION:
                return text.equals(entity.getAddress()) || text.equals(placeOf(entity));
            case SearchKeyEntity.TYPE_PUBLIC:
                return !entity.isPrivate();
            case SearchKeyEntity.TYPE_PRIVATE:
                return entity.isPrivate();
            case SearchKeyEntity.TYPE_GIF:
                return entity.isGif();
            default:
                return containsIgnoreCase(new File(entity.getPath()).getName(), text)
                        || containsIgnoreCase(entity.getLabel(), text)
                        || containsIgnoreCase(entity.getBucketName(), text)
                        || containsIgnoreCase(entity.getAddress(), text)
                        || containsIgnoreCase(month.formatMonth(entity.getDateAdded()), text);
        }
    }

    /** The place an item was taken at (short address, else full address); empty when unknown. */
    private static String placeOf(ImageEntity entity) {
        String place = !TextUtils.isEmpty(entity.getShortAddress()) ? entity.getShortAddress() : entity.getAddress();
        // An address that is null or the unknown placeholder counts as no place, shown as "".
        return place == null || UNKNOWN_ADDRESS.equals(place) ? "" : place;
    }

    /**
     * Case-insensitive in the default locale; a null or empty value or part never matches.
     */
    private static boolean containsIgnoreCase(String value, String part) {
        return !TextUtils.isEmpty(value) && !TextUtils.isEmpty(part)
                && value.toLowerCase(Locale.getDefault()).contains(part.toLowerCase(Locale.getDefault()));
    }

    private boolean isSystemBucket(int bucketId) {
        // Camera, Collages, Downloads and both Screenshots buckets have their own system albums.
        return bucketId == cameraBucketId || bucketId == collagesBucketId || bucketId == downloadsBucketId
                || bucketId == BucketIds.primary || bucketId == BucketIds.secondary;
    }

    private static boolean matchesMode(ImageEntity entity, int mode) {
        // Mode 1 keeps images, 2 keeps videos, and any other value keeps everything.
        return mode == 1 ? entity.isImage() : mode != 2 || entity.isVideo();
    }

    private static List<ImageEntity> filterMode(Collection<ImageEntity> source, int mode) {
        List<ImageEntity> list = new ArrayList<>(source.size());
        for (ImageEntity entity : source) {
            if (matchesMode(entity, mode)) {
                list.add(entity);
            }
        }
        return list;
    }

    private static void sortNewestFirst(List<ImageEntity> list) {
        // Newest date taken first; Collections.sort is stable, so items with equal dates keep
        // their order.
        Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
    }

    private static SQLiteDatabase db() {
        // Every call asks GalleryDatabase for its writable database.
        return GalleryDatabase.getInstance().getWritableDatabase();
    }
}
