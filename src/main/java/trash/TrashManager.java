package trash;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import data.GalleryDatabase;

/**
 * The store of items that left the public gallery: items moved into the private vault and items
 * put into the trash (table {@code private_image} of the app database). A private item that is
 * deleted stays here with its recycled mark set; a public item that is deleted is moved into the
 * trash folder and recorded here with its original path and recycle time.
 */
public class TrashManager {
    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile TrashManager instance;

    private TrashManager() {
    }

    public static TrashManager getInstance() {
        if (instance == null) {
            synchronized (TrashManager.class) {
                if (instance == null) {
                    instance = new TrashManager();
                }
            }
        }
        return instance;
    }

    /**
     * Records an item that was just moved into the vault or the trash; {@code getPath()} is its new
     * place. An item with a recycle time is a trashed public item, any other one a private item.
     * An existing row with the same path is replaced.
     */
    public void insertImage(ImageEntity entity) {
        // Nothing is stored without a path, because path is how every other method finds the row.
        if (entity == null || TextUtils.isEmpty(entity.getPath())) {
            return;
        }
        // An item with both a recycle time and a private time counts as private, not recycled.
        boolean recycled = entity.getRecycleTime() > 0 && entity.getPrivateTime() <= 0;
        entity.setRecycled(recycled);
        entity.setPrivate(!recycled);
        // The puts below are added to or overwrite the shared item columns.
        ContentValues values = GalleryDatabase.itemValues(entity);
        values.put("original_path", entity.getOriginalPath());
        values.put("title", entity.getTitle());
        values.put("private_time", entity.getPrivateTime());
        values.put("recycle_time", entity.getRecycleTime());
        values.put("recycled", recycled ? 1 : 0);
        values.put("is_private", recycled ? 0 : 1);
        // A conflicting row is deleted and a new one inserted, so the id changes. On failure the
        // result is -1 and the entity keeps its old id.
        long id = db().insertWithOnConflict(GalleryDatabase.TABLE_PRIVATE_IMAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        if (id > 0) {
            entity.setId(id);
        }
    }

    /** Forgets the item stored at {@code path}; returns the number of rows removed. */
    public int deleteByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        // Only the row is removed; the file at path is not touched.
        return db().delete(GalleryDatabase.TABLE_PRIVATE_IMAGE, "path = ?", new String[]{path});
    }

    /**
     * Marks private items as deleted (in the trash) or restores them; the files stay where they
     * are. The entities are updated too. Returns the number of rows changed.
     */
    public int setRecycled(List entities, boolean recycled) {
        int changed = 0;
        if (entities == null || entities.isEmpty()) {
            return 0;
        }
        // One timestamp for the whole batch, so the items share a recycle time.
        long now = System.currentTimeMillis();
        SQLiteDatabase db = db();
        // All rows change together or, if an update throws, none do.
        db.beginTransaction();
        try {
            for (Object item : entities) {
                // Every element must be an ImageEntity; anything else throws ClassCastException.
                ImageEntity entity = (ImageEntity) item;
                ContentValues values = new ContentValues();
                values.put("recycled", recycled ? 1 : 0);
                // Restoring sets the recycle time back to 0.
                values.put("recycle_time", recycled ? now : 0);
                int rows = db.update(GalleryDatabase.TABLE_PRIVATE_IMAGE, values, "path = ?", new String[]{entity.getPath()});
                // An entity with no matching row is left as it was and not counted.
                if (rows > 0) {
                    entity.setRecycled(recycled);
                    entity.setRecycleTime(recycled ? now : 0);
                    changed += rows;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return changed;
    }

    /** Stores a new rotation (and the swapped size the caller set) for a vault item. */
    public void updateOrientation(ImageEntity entity, int orientation) {
        if (entity == null) {
            return;
        }
        // The entity is changed even when no row matches its path.
        entity.setOrientation(orientation);
        ContentValues values = new ContentValues();
        values.put("orientation", orientation);
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        db().update(GalleryDatabase.TABLE_PRIVATE_IMAGE, values, "path = ?", new String[]{entity.getPath()});
    }

    /**
     * Reads vault/trash rows; {@code selection} uses ? placeholders for {@code args}. Rows whose
     * file is gone are left out.
     */
    public List<ImageEntity> queryItems(String selection, String[] args, String orderBy) {
        List<ImageEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // A null selection reads every row.
            cursor = db().query(GalleryDatabase.TABLE_PRIVATE_IMAGE, null, selection, args, null, null, orderBy);
            while (cursor.moveToNext()) {
                ImageEntity entity = GalleryDatabase.readItem(cursor);
                // Rows whose file is missing stay in the table; they are only hidden from this
                // list.
                if (new java.io.File(entity.getPath()).exists()) {
                    list.add(entity);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /** Writes the app columns (label, favourite, subtitle, address...) of a vault item. */
    public int updateItem(ImageEntity entity) {
        // The entity must not be null.
        ContentValues values = GalleryDatabase.itemValues(entity);
        values.put("title", entity.getTitle());
        // Without this the path column would be written too. The row is found by the path in the
        // where clause below.
        values.remove("path");
        return db().update(GalleryDatabase.TABLE_PRIVATE_IMAGE, values, "path = ?", new String[]{entity.getPath()});
    }

    /** Paths of every item of the store. */
    public List<String> getPaths() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db().query(GalleryDatabase.TABLE_PRIVATE_IMAGE, new String[]{"path"}, null, null, null, null, null);
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    /**
     * Each call fetches the database from the GalleryDatabase singleton.
     */
    private static SQLiteDatabase db() {
        return GalleryDatabase.getInstance().getWritableDatabase();
    }
}
