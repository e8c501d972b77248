/*
 * Fills in location, date and duration fields of gallery entries from file metadata on a
 * background thread, then turns coordinates into address text. loadMetadata starts at most one
 * MetadataThread at a time, guarded by the synchronized running flag. That thread reads EXIF data
 * for images or MediaMetadataRetriever data for videos, saves entries to AlbumManager in batches
 * of 200, and passes entries with usable coordinates to queueGeocode in batches of 100. Each batch
 * runs as a GeocodeTask on a five-thread pool, which reverse-geocodes the entries, stores their
 * addresses and posts a DataChangeEvent. The value -360 in both coordinates marks an entry whose
 * location could not be read and keeps it out of geocoding.
 */
package app.album;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.gallery.actions.DateFormatter;
import app.gallery.actions.MediaMetadataReader;

import util.AppContext;

import data.AlbumManager;

import event.DataChangeEvent;
import event.EventBus;

public class GeoTagger {
    /**
     * Built with the configuration locale at construction time, so address text stays in that
     * locale for the life of this object.
     */
    private final Geocoder geocoder;
    private final ConnectivityManager connectivityManager;
    /**
     * Read and written through the synchronized accessors below. MetadataThread reads it directly
     * so it can stop early once the flag turns false.
     */
    private boolean running = false;
    /**
     * The first loadMetadata call ignores its argument and scans every image that AlbumManager
     * returns.
     */
    private boolean firstRun = true;
    /**
     * Created lazily by the first queueGeocode call, with five core and five maximum threads and
     * an unbounded queue, so extra batches wait instead of being rejected.
     */
    private Executor executor;

    public GeoTagger(Context context) {
        this.geocoder = new Geocoder(context, context.getResources().getConfiguration().locale);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns true as soon as any network reports CONNECTED. If there is no ConnectivityManager or
     * no connected network, geocoding is skipped.
     */
    private boolean hasNetwork() {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo[] networks = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo network : networks) {
            if (network.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private synchronized boolean isRunning() {
        return running;
    }

    private synchronized void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Later calls sort the caller's list in place, newest dateTaken first, so recent items get
     * metadata first. A call made while a thread is still running returns without doing any work,
     * and its entries are not kept for later.
     */
    public void loadMetadata(List images) {
        List entities;
        if (firstRun) {
            entities = AlbumManager.getInstance().getAllImages();
            firstRun = false;
        } else {
            Collections.sort(images, (ImageEntity a, ImageEntity b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
            entities = images;
        }
        if (entities.isEmpty()) {
            return;
        }
        if (!isRunning()) {
            setRunning(true);
            new MetadataThread(entities).start();
        }
    }

    /**
     * Empty batches are dropped, and so are calls made without a connected network. The pool is
     * still created before those checks.
     */
    public void queueGeocode(List entities) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(5, 5, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        }
        if (entities.isEmpty()) {
            return;
        }
        if (!hasNetwork()) {
            return;
        }
        try {
            GeocodeTask task = new GeocodeTask();
            // addPending copies the entries into the task's own list, so the caller may clear its
            // batch as soon as this returns, as MetadataThread does.
            task.addPending(entities);
            // Any exception from execute is swallowed, and that batch is simply not geocoded.
            executor.execute(task);
        } catch (Exception ignored) {
        }
    }

    class MetadataThread extends Thread {
        List entities;

        public MetadataThread(List entities) {
            this.entities = entities;
        }

        @Override
        public void run() {
            List batch = new ArrayList();
            List geocodeBatch = new ArrayList();
            DateFormatter formatter = new DateFormatter(AppContext.getInstance().getApplication());
            for (ImageEntity entity : (List<ImageEntity>) entities) {
                // Setting running to false elsewhere stops the scan here. Entries collected so far
                // are still saved and queued after the loop.
                if (!running) {
                    break;
                }
                if (entity.isImage()) {
                    try {
                        ExifInterface exif = new ExifInterface(entity.getPath());
                        // Only an entry at 0,0 counts as having no location, so existing
                        // coordinates are never overwritten. The date is read either way.
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            MediaMetadataReader.readExifLocation(entity, exif);
                        }
                        MediaMetadataReader.readExifDate(entity, exif, formatter);
                    } catch (Exception e) {
                        // -360 marks a file whose location could not be read
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            entity.setLatitude(-360.0);
                            entity.setLongitude(-360.0);
                        }
                    }
                } else {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(entity.getPath());
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            MediaMetadataReader.readVideoLocation(entity, retriever);
                        }
                        MediaMetadataReader.readVideoDuration(entity, retriever);
                    } catch (Exception e) {
                        // Marked the same way as an image, and again only when no location was set
                        // before the failure.
                        if (entity.getLongitude() == 0.0 && entity.getLatitude() == 0.0) {
                            entity.setLatitude(-360.0);
                            entity.setLongitude(-360.0);
                        }
                    } finally {
                        // release runs whether reading succeeded or not, and its own exceptions
                        // are ignored so one bad file cannot end the scan.
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // Every processed entry is saved, whether marked or not. A full batch of 200 is
                // written and the list is reused.
                batch.add(entity);
                if (batch.size() == 200) {
                    AlbumManager.getInstance().updateImages(batch);
                    batch.clear();
                }
                // Only entries with a readable location are sent to geocoding.
                if (entity.getLatitude() != -360.0 && entity.getLongitude() != -360.0) {
                    geocodeBatch.add(entity);
                    if (geocodeBatch.size() == 100) {
                        queueGeocode(geocodeBatch);
                        geocodeBatch.clear();
                    }
                }
            }
            // Saves and queues the partial batches left after the loop. For example, 450 entries
            // give two saves of 200 and a final save of 50.
            if (!batch.isEmpty()) {
                AlbumManager.getInstance().updateImages(batch);
            }
            if (!geocodeBatch.isEmpty()) {
                queueGeocode(geocodeBatch);
                geocodeBatch.clear();
            }
            // Cleared last, so a new thread cannot start while this one is still writing.
            GeoTagger.this.setRunning(false);
        }
    }

    /**
     * One task per queued batch. Tasks run in parallel on the pool and share only the geocoder.
     */
    class GeocodeTask implements Runnable {
        List pending = new ArrayList();

        public void addPending(List entities) {
            pending.addAll(entities);
        }

        @Override
        public void run() {
            try {
                for (ImageEntity entity : (List<ImageEntity>) pending) {
                    // Asks for at most one result. A null or empty list leaves the entry
                    // unchanged.
                    List addresses = geocoder.getFromLocation(entity.getLatitude(), entity.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = (Address) addresses.get(0);
                        StringBuilder builder = new StringBuilder();
                        String country = address.getCountryName();
                        String admin = address.getAdminArea();
                        String subAdmin = address.getSubAdminArea();
                        String locality = address.getLocality();
                        String subLocality = address.getSubLocality();
                        String thoroughfare = address.getThoroughfare();
                        // shortAddress takes the first non-empty value among sub-admin area,
                        // locality, admin area and country.
                        String shortAddress = null;
                        if (subAdmin != null) {
                            shortAddress = subAdmin;
                        }
                        if (TextUtils.isEmpty(shortAddress) && locality != null) {
                            shortAddress = locality;
                        }
                        if (TextUtils.isEmpty(shortAddress) && admin != null) {
                            shortAddress = admin;
                        }
                        if (TextUtils.isEmpty(shortAddress) && country != null) {
                            shortAddress = country;
                        }
                        // The full address joins thoroughfare, sub-locality, locality, sub-admin
                        // area, admin area and country, in that order, with commas, skipping empty
                        // parts; each part found is also stored on the entity. For example,
                        // thoroughfare "Main St", locality "Springfield" and country "Utopia" give
                        // "Main St,Springfield,Utopia".
                        if (!TextUtils.isEmpty(thoroughfare)) {
                            builder.append(thoroughfare);
                            entity.setThoroughfare(thoroughfare);
                        }
                        if (!TextUtils.isEmpty(subLocality)) {
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append(",");
                            }
                            builder.append(subLocality);
                            entity.setSubLocality(subLocality);
                        }
                        if (!TextUtils.isEmpty(locality)) {
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append(",");
                            }
                            builder.append(locality);
                            entity.setLocality(locality);
                        }
                        if (!TextUtils.isEmpty(subAdmin)) {
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append(",");
                            }
                            builder.append(subAdmin);
                            entity.setSubAdminArea(subAdmin);
                        }
                        if (!TextUtils.isEmpty(admin)) {
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append(",");
                            }
                            builder.append(admin);
                            entity.setAdminArea(admin);
                        }
                        if (!TextUtils.isEmpty(country)) {
                            if (!TextUtils.isEmpty(builder)) {
                                builder.append(",");
                            }
                            builder.append(country);
                            entity.setCountryName(country);
                        }
                        // The entity is saved only when some part was found and the joined text is
                        // not the literal "unknow_address". shortAddress is set only if one was
                        // found.
                        if (!TextUtils.isEmpty(builder) && !"unknow_address".equals(builder.toString())) {
                            entity.setAddress(builder.toString());
                            if (!TextUtils.isEmpty(shortAddress)) {
                                entity.setShortAddress(shortAddress);
                            }
                            AlbumManager.getInstance().updateAddress(entity);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            // Posted once per task after the loop ends, normally or by exception, even if nothing
            // was updated.
            EventBus.getInstance().post(DataChangeEvent.of(0));
        }
    }
}
