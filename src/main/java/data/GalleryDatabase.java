package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import util.AppContext;

/**
 * The app's own database, "gallery.db". Tables:
 * <ul>
 * <li>{@code image}: the app's columns for public items, keyed by path (favourite flag, label,
 * user rotation, subtitle, resume position, address and GPS, album row), plus the MediaStore
 * columns last seen so an item the app added before MediaStore knows it can still be listed;</li>
 * <li>{@code album}: album settings (type 0, keyed by folder) and album groups (type 1): name,
 * cover, manual order, pin time, excluded flag, own image sort, parent group;</li>
 * <li>{@code private_image}: the vault and the trash: items with original path, private album
 * title, private time, recycle time and flags;</li>
 * <li>{@code private_album}: private album names with their order, cover and sort;</li>
 * <li>{@code share_app}: how often and when each share target was used.</li>
 * </ul>
 * {@link #getInstance()} gives the single helper; values always go through ContentValues and
 * selection arguments.
 */
public class GalleryDatabase extends SQLiteOpenHelper {
    public static final String TABLE_IMAGE = "image";
    public static final String TABLE_ALBUM = "album";
    public static final String TABLE_PRIVATE_IMAGE = "private_image";
    public static final String TABLE_PRIVATE_ALBUM = "private_album";
    public static final String TABLE_SHARE_APP = "share_app";

    /** Row type of an album's settings in {@link #TABLE_ALBUM}. */
    public static final int TYPE_ALBUM = 0;
    /** Row type of a group of albums in {@link #TABLE_ALBUM}. */
    public static final int TYPE_GROUP = 1;

    private static final String DB_NAME = "gallery.db";
    /**
     * Any change to the tables must raise this, and onUpgrade then receives the old and new
     * numbers.
     */
    private static final int DB_VERSION = 1;

    /** Media and app columns shared by the public and the private item tables. */
    private static final String ITEM_COLUMNS = "path TEXT NOT NULL UNIQUE, media_id INTEGER DEFAULT 0, "
            + "media_type INTEGER DEFAULT 1, mime_type TEXT, bucket_id INTEGER DEFAULT 0, bucket_name TEXT, "
            + "date_added INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, date_taken INTEGER DEFAULT 0, "
            + "size INTEGER DEFAULT 0, width INTEGER DEFAULT 0, height INTEGER DEFAULT 0, duration INTEGER DEFAULT 0, "
            + "orientation INTEGER DEFAULT 0, group_id INTEGER DEFAULT 0, favorite INTEGER DEFAULT 0, label TEXT, "
            + "subtitle TEXT, resume_position INTEGER DEFAULT 0, address TEXT, short_address TEXT, country_name TEXT, "
            + "admin_area TEXT, sub_admin_area TEXT, locality TEXT, sub_locality TEXT, thoroughfare TEXT, "
            + "latitude REAL DEFAULT 0, longitude REAL DEFAULT 0";

    /**
     * Volatile, so the unlocked check in getInstance never sees a half-built helper.
     */
    private static volatile GalleryDatabase instance;

    private GalleryDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public static GalleryDatabase getInstance() {
        if (instance == null) {
            synchronized (GalleryDatabase.class) {
                if (instance == null) {
                    // AppContext must hold a context before the first call. The application
                    // context keeps the helper from holding on to an activity.
                    instance = new GalleryDatabase(AppContext.getInstance().getContext().getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ITEM_COLUMNS
                + ", user_orientation INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_ALBUM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER DEFAULT 0, "
                + "album_path TEXT, album_id INTEGER DEFAULT 0, bucket_id INTEGER DEFAULT 0, name TEXT, cover_path TEXT, "
                + "sort INTEGER DEFAULT 0, default_sort INTEGER DEFAULT 0, photo_album_sort INTEGER DEFAULT 0, "
                + "video_album_sort INTEGER DEFAULT 0, album_type INTEGER DEFAULT 0, pin_time INTEGER DEFAULT 0, "
                + "image_sort_type INTEGER DEFAULT 0, image_sort_desc INTEGER DEFAULT 0, hide INTEGER DEFAULT 0, "
                + "parent_id INTEGER DEFAULT 0, date_added INTEGER DEFAULT 0)");
        // Album settings are looked up by folder path.
        db.execSQL("CREATE INDEX album_path_index ON " + TABLE_ALBUM + " (album_path)");
        db.execSQL("CREATE TABLE " + TABLE_PRIVATE_IMAGE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + ITEM_COLUMNS
                + ", original_path TEXT, title TEXT, private_time INTEGER DEFAULT 0, recycle_time INTEGER DEFAULT 0, "
                + "recycled INTEGER DEFAULT 0, is_private INTEGER DEFAULT 0)");
        // Keyed by name, so two private albums cannot share one.
        db.execSQL("CREATE TABLE " + TABLE_PRIVATE_ALBUM + " (name TEXT PRIMARY KEY, date_taken INTEGER DEFAULT 0, "
                + "sort INTEGER DEFAULT 0, cover_path TEXT, image_sort_type INTEGER DEFAULT 0, image_sort_desc INTEGER DEFAULT 0)");
        // One row per share target, identified by package and activity together.
        db.execSQL("CREATE TABLE " + TABLE_SHARE_APP + " (package_name TEXT NOT NULL, activity_name TEXT NOT NULL, "
                + "count INTEGER DEFAULT 0, priority INTEGER DEFAULT 0, PRIMARY KEY (package_name, activity_name))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // first version: nothing to migrate
    }

    /** Item columns of both item tables, from an entity (not the row id). */
    public static ContentValues itemValues(ImageEntity entity) {
        // Writes neither the row id, user_orientation nor the private-table columns.
        ContentValues values = new ContentValues();
        values.put("path", entity.getPath());
        values.put("media_id", entity.getMediaId());
        values.put("media_type", entity.getMediaType());
        values.put("mime_type", entity.getMimeType());
        values.put("bucket_id", entity.getBucketId());
        values.put("bucket_name", entity.getBucketName());
        values.put("date_added", entity.getDateAdded());
        values.put("date_modified", entity.getDateModified());
        values.put("date_taken", entity.getDateTaken());
        values.put("size", entity.getSize());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        values.put("duration", entity.getDuration());
        values.put("orientation", entity.getOrientation());
        values.put("group_id", entity.getGroupId());
        // Booleans are stored as 0 or 1.
        values.put("favorite", entity.isFavorite() ? 1 : 0);
        values.put("label", entity.getLabel());
        values.put("subtitle", entity.getSubtitle());
        values.put("resume_position", entity.getResumePosition());
        putAddress(values, entity);
        values.put("latitude", entity.getLatitude());
        values.put("longitude", entity.getLongitude());
        return values;
    }

    /** The geocoded address columns of an entity. */
    public static void putAddress(ContentValues values, ImageEntity entity) {
        values.put("address", entity.getAddress());
        values.put("short_address", entity.getShortAddress());
        values.put("country_name", entity.getCountryName());
        values.put("admin_area", entity.getAdminArea());
        values.put("sub_admin_area", entity.getSubAdminArea());
        values.put("locality", entity.getLocality());
        values.put("sub_locality", entity.getSubLocality());
        values.put("thoroughfare", entity.getThoroughfare());
    }

    /** Builds an entity from a row of either item table (private columns are read when present). */
    public static ImageEntity readItem(Cursor cursor) {
        ImageEntity entity = new ImageEntity();
        entity.setId(getLong(cursor, "_id"));
        entity.setPath(getString(cursor, "path"));
        entity.setMediaId(getLong(cursor, "media_id"));
        entity.setMediaType((int) getLong(cursor, "media_type"));
        entity.setMimeType(getString(cursor, "mime_type"));
        entity.setBucketId((int) getLong(cursor, "bucket_id"));
        entity.setBucketName(getString(cursor, "bucket_name"));
        entity.setDateAdded(getLong(cursor, "date_added"));
        entity.setDateModified(getLong(cursor, "date_modified"));
        entity.setDateTaken(getLong(cursor, "date_taken"));
        entity.setSize(getLong(cursor, "size"));
        entity.setWidth((int) getLong(cursor, "width"));
        entity.setHeight((int) getLong(cursor, "height"));
        entity.setDuration(getLong(cursor, "duration"));
        entity.setOrientation((int) getLong(cursor, "orientation"));
        entity.setGroupId((int) getLong(cursor, "group_id"));
        readAppColumns(cursor, entity);
        // A title column marks a private_image row. The title is read directly, so NULL stays null
        // instead of becoming "".
        int titleIndex = cursor.getColumnIndex("title");
        if (titleIndex >= 0) {
            entity.setTitle(cursor.getString(titleIndex));
            entity.setOriginalPath(getString(cursor, "original_path"));
            entity.setPrivateTime(getLong(cursor, "private_time"));
            entity.setRecycleTime(getLong(cursor, "recycle_time"));
            entity.setRecycled(getLong(cursor, "recycled") != 0);
            entity.setPrivate(getLong(cursor, "is_private") != 0);
        }
        return entity;
    }

    /** Copies the app-owned columns of a row onto an entity that came from MediaStore. */
    public static void readAppColumns(Cursor cursor, ImageEntity entity) {
        // A column the cursor lacks still resets its field to "", 0 or false.
        entity.setFavorite(getLong(cursor, "favorite") != 0);
        entity.setLabel(getString(cursor, "label"));
        entity.setSubtitle(getString(cursor, "subtitle"));
        entity.setResumePosition((int) getLong(cursor, "resume_position"));
        entity.setAddress(getString(cursor, "address"));
        entity.setShortAddress(getString(cursor, "short_address"));
        entity.setCountryName(getString(cursor, "country_name"));
        entity.setAdminArea(getString(cursor, "admin_area"));
        entity.setSubAdminArea(getString(cursor, "sub_admin_area"));
        entity.setLocality(getString(cursor, "locality"));
        entity.setSubLocality(getString(cursor, "sub_locality"));
        entity.setThoroughfare(getString(cursor, "thoroughfare"));
        entity.setLatitude(getDouble(cursor, "latitude"));
        entity.setLongitude(getDouble(cursor, "longitude"));
    }

    /** Album-table columns of an album or group entity (not the row id or type). */
    public static ContentValues albumValues(GroupEntity entity) {
        ContentValues values = new ContentValues();
        values.put("album_path", entity.getAlbumPath());
        values.put("album_id", entity.getAlbumId());
        values.put("bucket_id", entity.getBucketId());
        // The name column stores the entity's bucket name.
        values.put("name", entity.getBucketName());
        values.put("cover_path", entity.getCoverPath());
        values.put("sort", entity.getSort());
        values.put("default_sort", entity.getDefaultSort());
        values.put("photo_album_sort", entity.getPhotoAlbumSort());
        values.put("video_album_sort", entity.getVideoAlbumSort());
        values.put("album_type", entity.getAlbumType());
        values.put("pin_time", entity.getPinTime());
        values.put("image_sort_type", entity.getImageSortType());
        values.put("image_sort_desc", entity.isImageSortDesc() ? 1 : 0);
        values.put("hide", entity.isHide() ? 1 : 0);
        values.put("parent_id", entity.getParentId());
        return values;
    }

    /** Builds an album or group entity from an album-table row. */
    public static GroupEntity readAlbum(Cursor cursor) {
        GroupEntity entity = new GroupEntity((int) getLong(cursor, "album_id"));
        entity.setGroupId((int) getLong(cursor, "_id"));
        entity.setGroup(getLong(cursor, "type") == TYPE_GROUP);
        entity.setAlbumPath(getString(cursor, "album_path"));
        entity.setBucketId((int) getLong(cursor, "bucket_id"));
        entity.setBucketName(getString(cursor, "name"));
        entity.setCoverPath(getString(cursor, "cover_path"));
        // The entity's path mirrors its cover path.
        entity.setPath(entity.getCoverPath());
        entity.setSort((int) getLong(cursor, "sort"));
        entity.setDefaultSort((int) getLong(cursor, "default_sort"));
        entity.setPhotoAlbumSort((int) getLong(cursor, "photo_album_sort"));
        entity.setVideoAlbumSort((int) getLong(cursor, "video_album_sort"));
        entity.setAlbumType((int) getLong(cursor, "album_type"));
        entity.setPinTime(getLong(cursor, "pin_time"));
        entity.setImageSortType((int) getLong(cursor, "image_sort_type"));
        entity.setImageSortDesc(getLong(cursor, "image_sort_desc") != 0);
        entity.setHide(getLong(cursor, "hide") != 0);
        entity.setParentId((int) getLong(cursor, "parent_id"));
        // The date_added column fills the date taken. albumValues never writes it, so it keeps
        // whatever was set apart from it, or 0.
        entity.setDateTaken(getLong(cursor, "date_added"));
        return entity;
    }

    /**
     * Never null: a missing column or a NULL value gives "".
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    /**
     * A missing column or a NULL value gives 0.
     */
    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    public static double getDouble(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getDouble(index);
    }
}
