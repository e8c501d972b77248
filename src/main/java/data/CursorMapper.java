package data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.album.GeoTagger;
import event.DataChangeEvent;
import event.EventBus;
import util.AppContext;

/**
 * Loads the images and videos of MediaStore ("external" files with media_type 1 or 3) into
 * {@link ImageEntity} lists and keeps that list cached. {@link #prepare()} warms the cache,
 * {@link #refresh()} and {@link #reload()} load it again in the background (posting a
 * {@link DataChangeEvent} when it changed), {@link #clear()} drops it so the next reader loads it
 * afresh, and {@link #register(Context)} watches MediaStore for changes made by other apps.
 * Each load hands the items not seen before to the {@link GeoTagger}, which reads their EXIF
 * location and date and stores the address the geocoder finds for them.
 * The static methods map between MediaStore rows and entities.
 */
public class CursorMapper {
    /** The MediaStore columns the loader reads. */
    public static final String[] PROJECTION = {
            "_id", "_data", "bucket_id", "bucket_display_name", "_display_name", "date_added", "date_modified",
            "datetaken", "mime_type", "media_type", "_size", "width", "height", "duration", "orientation"};

    /**
     * Volatile, so the unlocked first check in getInstance never sees a half-built instance.
     */
    private static volatile CursorMapper instance;

    private final Object lock = new Object();
    /**
     * One thread runs every load and tag pass in the order they were asked for, so tagged and
     * geoTagger are only touched from it. Daemon, so it never keeps the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "media-loader");
        thread.setDaemon(true);
        return thread;
    });
    private List<ImageEntity> images;
    private int version;
    private ContentObserver observer;
    private int observerCount;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find and drop a reload that is still pending.
     */
    private final Runnable observedReload = this::refresh;
    private GeoTagger geoTagger;
    /** Paths already handed to the geo tagger. */
    private final Set<String> tagged = new HashSet<>();

    private CursorMapper() {
    }

    public static CursorMapper getInstance() {
        if (instance == null) {
            synchronized (CursorMapper.class) {
                if (instance == null) {
                    instance = new CursorMapper();
                }
            }
        }
        return instance;
    }

    /** Starts loading MediaStore in the background if nothing is cached yet. */
    public void prepare() {
        executor.execute(() -> {
            synchronized (lock) {
                // Checked under the lock, so a list that getImages already loaded is not loaded
                // twice.
                if (images == null) {
                    store(query());
                }
            }
            // Runs even when the cache was already filled, so items from an earlier load still
            // reach the tagger.
            tagNewItems();
        });
    }

    /** Loads MediaStore again in the background; listeners hear of it only if the list changed. */
    public void refresh() {
        executor.execute(() -> loadAndNotify(false));
    }

    /** Loads MediaStore again in the background and always tells listeners. */
    public void reload() {
        executor.execute(() -> loadAndNotify(true));
    }

    /** Drops the cached list; the next reader queries MediaStore again. */
    public void clear() {
        synchronized (lock) {
            images = null;
            version++;
        }
    }

    /** Watches MediaStore for changes; calls are counted, so each register needs an unregister. */
    public void register(Context context) {
        synchronized (lock) {
            // Counted before the early return: every register call needs its own unregister, even
            // when the observer already exists.
            observerCount++;
            if (observer != null) {
                return;
            }
            observer = new ContentObserver(mainHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    // several rows often change at once; one reload follows the last of them
                    mainHandler.removeCallbacks(observedReload);
                    // Each change pushes the reload back by 500 ms, so a burst of changes each
                    // under 500 ms apart ends in a single refresh.
                    mainHandler.postDelayed(observedReload, 500);
                }
            };
        }
        try {
            context.getContentResolver().registerContentObserver(MediaStore.Files.getContentUri("external"), true, observer);
        } catch (Exception ignored) {
            // no media provider: nothing to watch
        }
    }

    public void unregister(Context context) {
        ContentObserver old;
        synchronized (lock) {
            // The count never goes below zero. The observer is removed only when the last
            // registration is undone.
            if (observerCount > 0) {
                observerCount--;
            }
            if (observerCount > 0 || observer == null) {
                return;
            }
            old = observer;
            observer = null;
        }
        // A reload still waiting from the last change is dropped along with the observer.
        mainHandler.removeCallbacks(observedReload);
        try {
            context.getContentResolver().unregisterContentObserver(old);
        } catch (Exception ignored) {
            // already gone
        }
    }

    /** A snapshot of the cached MediaStore items, newest first; loads them when needed. */
    public List<ImageEntity> getImages() {
        synchronized (lock) {
            if (images == null) {
                store(query());
            }
            // A copy, so callers can sort or change it without touching the cache.
            return new ArrayList<>(images);
        }
    }

    /** Changes whenever the cached list is replaced or cleared. */
    public int getVersion() {
        synchronized (lock) {
            return version;
        }
    }

    /** Takes one item out of the cache, for example after the app deleted or moved its file. */
    public void remove(String path) {
        synchronized (lock) {
            if (images != null) {
                images.removeIf(entity -> TextUtils.equals(entity.getPath(), path));
                // Bumped even when no item matched the path.
                version++;
            }
        }
    }

    private void loadAndNotify(boolean always) {
        // Queried outside the lock, so readers keep the old list while MediaStore is read.
        List<ImageEntity> loaded = query();
        boolean changed;
        synchronized (lock) {
            // A cleared cache always counts as changed. Otherwise only a different path or
            // modification time, position by position, counts as a change.
            changed = images == null || !samePaths(images, loaded);
            store(loaded);
        }
        tagNewItems();
        if (changed || always) {
            EventBus.getInstance().post(DataChangeEvent.of(0));
        }
    }

    /**
     * Runs on the loader thread, outside the cache lock: the entities handed over are the media
     * store's merged ones (with the app's columns), as the tagger saves them whole.
     */
    private void tagNewItems() {
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        List<ImageEntity> fresh = new ArrayList<>();
        for (ImageEntity entity : AlbumManager.getInstance().getAllImages()) {
            // add returns false for a path already handed over, so each path reaches the tagger
            // once per process. Paths never leave the set.
            if (tagged.add(entity.getPath())) {
                fresh.add(entity);
            }
        }
        if (fresh.isEmpty()) {
            return;
        }
        // Created only once there is something to tag.
        if (geoTagger == null) {
            geoTagger = new GeoTagger(context);
        }
        geoTagger.loadMetadata(fresh);
    }

    private void store(List<ImageEntity> loaded) {
        images = loaded;
        version++;
    }

    private static boolean samePaths(List<ImageEntity> first, List<ImageEntity> second) {
        // Order matters: the same items in a different order count as a change.
        if (first.size() != second.size()) {
            return false;
        }
        for (int i = 0; i < first.size(); i++) {
            ImageEntity a = first.get(i);
            ImageEntity b = second.get(i);
            if (!a.getPath().equals(b.getPath()) || a.getDateModified() != b.getDateModified()) {
                return false;
            }
        }
        return true;
    }

    /** Reads every image and video row of MediaStore whose file exists. */
    private static List<ImageEntity> query() {
        List<ImageEntity> list = new ArrayList<>();
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return list;
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(MediaStore.Files.getContentUri("external"), PROJECTION,
                    "media_type IN (?, ?)", new String[]{"1", "3"}, "datetaken DESC, date_modified DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ImageEntity entity = new ImageEntity();
                    fillFromCursor(cursor, entity);
                    // Rows with an empty path or a missing file are skipped.
                    if (!TextUtils.isEmpty(entity.getPath()) && new File(entity.getPath()).isFile()) {
                        list.add(entity);
                    }
                }
            }
        } catch (Exception ignored) {
            // no permission or no media provider: nothing to show
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Sorted again because fillFromCursor may swap a missing date taken for the modification
        // time, which the query's order did not use. The sort is stable, so equal dates keep the
        // query's date_modified order.
        Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        return list;
    }

    /**
     * Fills an entity from the current MediaStore row; columns the cursor lacks are left as they
     * are. Seconds (date_added, date_modified) become milliseconds; a missing date taken falls
     * back to the modification time.
     */
    public static void fillFromCursor(Cursor cursor, ImageEntity entity) {
        int index = cursor.getColumnIndex("_id");
        if (index >= 0) {
            entity.setMediaId(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("_data");
        if (index >= 0) {
            entity.setPath(cursor.getString(index));
        }
        index = cursor.getColumnIndex("bucket_id");
        if (index >= 0 && !cursor.isNull(index)) {
            entity.setBucketId(cursor.getInt(index));
        } else if (!TextUtils.isEmpty(entity.getPath())) {
            // Without a bucket_id column, the id is derived from the parent folder.
            entity.setBucketId(BucketIds.of(new File(entity.getPath()).getParent()));
        }
        index = cursor.getColumnIndex("bucket_display_name");
        if (index >= 0 && !cursor.isNull(index)) {
            entity.setBucketName(cursor.getString(index));
        } else if (!TextUtils.isEmpty(entity.getPath())) {
            File parent = new File(entity.getPath()).getParentFile();
            entity.setBucketName(parent == null ? "" : parent.getName());
        }
        index = cursor.getColumnIndex("date_added");
        if (index >= 0) {
            // MediaStore gives seconds: 1700000000 becomes 1700000000000 ms.
            entity.setDateAdded(cursor.getLong(index) * 1000L);
        }
        index = cursor.getColumnIndex("date_modified");
        if (index >= 0) {
            entity.setDateModified(cursor.getLong(index) * 1000L);
        }
        index = cursor.getColumnIndex("datetaken");
        long taken = index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
        // Must come after date_modified, since the fallback uses its value already in
        // milliseconds. datetaken is already in milliseconds.
        entity.setDateTaken(taken > 0 ? taken : entity.getDateModified());
        index = cursor.getColumnIndex("mime_type");
        if (index >= 0) {
            entity.setMimeType(cursor.getString(index));
        }
        index = cursor.getColumnIndex("media_type");
        if (index >= 0 && !cursor.isNull(index)) {
            entity.setMediaType(cursor.getInt(index));
        } else if (entity.getMimeType().startsWith("video/")) {
            entity.setMediaType(ImageEntity.MEDIA_TYPE_VIDEO);
        }
        index = cursor.getColumnIndex("_size");
        if (index >= 0) {
            entity.setSize(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("width");
        if (index >= 0) {
            entity.setWidth(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("height");
        if (index >= 0) {
            entity.setHeight(cursor.getInt(index));
        }
        index = cursor.getColumnIndex("duration");
        if (index >= 0) {
            entity.setDuration(cursor.getLong(index));
        }
        index = cursor.getColumnIndex("orientation");
        if (index >= 0) {
            entity.setOrientation(cursor.getInt(index));
        }
    }

    /** The MediaStore columns describing an entity, for inserting or updating its row. */
    public static ContentValues toContentValues(ImageEntity entity) {
        ContentValues values = new ContentValues();
        String path = entity.getPath();
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        values.put("_data", path);
        values.put("_display_name", name);
        // Only the last extension is cut, and only after the first character: "a.b.mp4" becomes
        // "a.b", and ".nomedia" stays whole.
        values.put("title", dot > 0 ? name.substring(0, dot) : name);
        if (!TextUtils.isEmpty(entity.getMimeType())) {
            values.put("mime_type", entity.getMimeType());
        }
        values.put("media_type", entity.getMediaType());
        values.put("bucket_id", BucketIds.of(file.getParent()));
        File parent = file.getParentFile();
        values.put("bucket_display_name", parent == null ? "" : parent.getName());
        // Milliseconds back to seconds, while datetaken stays in milliseconds.
        values.put("date_added", entity.getDateAdded() / 1000L);
        // The file's own time and length win over the entity's whenever the file exists.
        values.put("date_modified", (file.exists() ? file.lastModified() : entity.getDateModified()) / 1000L);
        values.put("datetaken", entity.getDateTaken());
        values.put("_size", file.exists() ? file.length() : entity.getSize());
        values.put("width", entity.getWidth());
        values.put("height", entity.getHeight());
        // Videos get a duration and nothing else gets one; every other item gets an orientation.
        if (entity.isVideo()) {
            values.put("duration", entity.getDuration());
        } else {
            values.put("orientation", entity.getOrientation());
        }
        return values;
    }
}
