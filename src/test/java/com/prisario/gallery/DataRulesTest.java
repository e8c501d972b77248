/*
 * Builds image entities in memory, or writes real files to the simulated external storage, passes
 * them to GroupManager and checks what comes back: day sections, album counts, parsed location
 * values and album order. The helpers item, names, album and order turn fixtures into entities and
 * results into plain strings or lists, so each check is a single equality. SettingsStore is
 * changed in the middle of tests, so every assertion depends on the settings written just before
 * it.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Environment;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.album.GroupManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaMetadataReader;
import app.gallery.actions.SettingsStore;
import data.AlbumManager;

/** The rules the photo and album tabs rest on: day sections, album counts, album order. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {


    /**
     * Only path, bucket id, bucket name and modified time are set. The path embeds the bucket, so
     * "a" in bucket 1 becomes /storage/1/a with bucket name album1.
     */
    private static ImageEntity item(String name, int bucket, long modified) {
        ImageEntity entity = new ImageEntity();
        entity.setPath("/storage/" + bucket + "/" + name);
        entity.setBucketId(bucket);
        entity.setBucketName("album" + bucket);
        entity.setDateModified(modified);
        return entity;
    }

    /**
     * Joins the file names of each section into one string, so one list equality checks both the
     * order of sections and the order of photos inside each. A section holding c then b gives
     * "cb".
     */
    private static List<String> names(List<ImageGroupEntity> sections) {
        List<String> out = new ArrayList<>();
        for (ImageGroupEntity section : sections) {
            StringBuilder names = new StringBuilder();
            for (ImageEntity image : section.getImages()) {
                names.append(new File(image.getPath()).getName());
            }
            out.add(names.toString());
        }
        return out;
    }

    @Test
    public void daySectionsSplitAtMidnightAndAlbumViewGroupsByFolder() {
        Calendar midnight = Calendar.getInstance();
        // Calendar.getInstance uses the default time zone, so m is local midnight. The
        // six-argument set leaves the current milliseconds in place, hence the extra call; without
        // it m could be up to 999 ms late.
        midnight.set(2024, Calendar.MARCH, 10, 0, 0, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long m = midnight.getTimeInMillis();
        List<ImageEntity> images = new ArrayList<>();
        images.add(item("a", 1, m - 1));                   // 9 March 23:59:59.999
        images.add(item("b", 2, m));                       // 10 March 00:00
        images.add(item("c", 1, m + 24 * 3600_000L - 1));  // 10 March 23:59:59.999
        images.add(item("d", 2, m - 12 * 3600_000L));      // 9 March noon

        // Each call gets its own copy of images, so the second call starts from the a, b, c, d
        // order whatever the first did with its argument. The expected "cb", "ad" puts the later
        // day first and, inside a day, the later photo first: c at 23:59:59.999 comes before b at
        // 00:00.
        List<ImageGroupEntity> byDay = GroupManager.groupImagesByDate(new ArrayList<>(images));
        assertEquals(List.of("cb", "ad"), names(byDay));
        assertEquals(2, byDay.size());

        // With the date view type set to defaultMainAlbumSortType, the same method groups by
        // folder instead of by day. album1 holds a and c, album2 holds b and d, and each keeps the
        // input order (a before c, b before d) whatever their dates.
        SettingsStore.getInstance().setDateViewType(DefaultValues.defaultMainAlbumSortType);
        List<ImageGroupEntity> byAlbum = GroupManager.groupImagesByDate(new ArrayList<>(images));
        assertEquals(2, byAlbum.size());
        assertEquals("album1", byAlbum.get(0).getTitle());
        assertEquals(List.of("ac", "bd"), names(byAlbum));
    }

    /**
     * Linear search by bucket name over an untyped list. It returns null when no album matches,
     * which the Videos check for Camera relies on.
     */
    private static GroupEntity album(List groups, String name) {
        for (Object group : groups) {
            if (name.equals(((GroupEntity) group).getBucketName())) {
                return (GroupEntity) group;
            }
        }
        return null;
    }

    @Test
    public void albumCountsTellPhotosFromVideos() throws Exception {
        AppHost.storage();
        long now = System.currentTimeMillis();
        AppHost.photo("DCIM/Camera/c.jpg", Color.RED, now);
        AppHost.photo("Pictures/Trips/a.png", Color.BLUE, now - 1000);
        AppHost.photo("Pictures/Trips/b.png", Color.GREEN, now - 2000);
        // The clip is 2048 zero bytes, not a real video, dated three seconds before now; the
        // counts below still report it as the one video in Trips.
        File clip = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips/clip.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[2048]);
        }
        clip.setLastModified(now - 3000);

        // The second argument filters the albums. With 0, Trips counts all three files; with 1,
        // only its two images; with 2, only the clip, and Camera, having no video, is absent.
        List all = GroupManager.getAlbumsForDisplay(AppHost.app(), 0);
        GroupEntity trips = album(all, "Trips");
        assertEquals(3, trips.getCount());
        assertEquals(2, trips.getImageCount());
        assertEquals(1, trips.getVideoCount());
        assertEquals(1, album(all, "Camera").getCount());
        assertEquals(2, album(GroupManager.getAlbumsForDisplay(AppHost.app(), 1), "Trips").getCount());
        List videos = GroupManager.getAlbumsForDisplay(AppHost.app(), 2);
        assertEquals(1, album(videos, "Trips").getCount());
        assertEquals(null, album(videos, "Camera"));
        assertEquals(1, MainFlow.systemAlbum(3).getCount());   // Videos
        assertEquals(4, MainFlow.systemAlbum(15).getCount());  // Recent
    }

    /**
     * Rereads the albums on every call, so each result reflects the SettingsStore values set just
     * before it.
     */
    private static List<String> order() {
        List<String> names = new ArrayList<>();
        for (Object group : GroupManager.getAlbumsForDisplay(AppHost.app(), 0)) {
            names.add(((GroupEntity) group).getBucketName());
        }
        return names;
    }

    @Test
    public void aVideoTakenSouthAndWestKeepsItsNegativeCoordinates() throws Exception {
        // The location is an ISO 6709 string with a signed latitude and a signed, zero-padded
        // longitude. The test checks that both minus signs survive the parsing into the entity's
        // coordinates.
        ShadowMediaMetadataRetriever.addMetadata("/v.mp4", MediaMetadataRetriever.METADATA_KEY_LOCATION, "-33.4500-070.6667/");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource("/v.mp4");
        ImageEntity video = new ImageEntity();
        MediaMetadataReader.readVideoLocation(video, retriever);
        assertEquals(-33.45, video.getLatitude(), 1e-9);
        assertEquals(-70.6667, video.getLongitude(), 1e-9);
    }

    @Test
    public void albumOrderFollowsSortTypeReverseAndPins() {
        AppHost.storage();
        long now = System.currentTimeMillis();
        // The fixtures differ in count and newest date: Camera has two photos, the newest at now;
        // Beach has one at now - 2 ms; Trips has three, from now - 3 to now - 5 ms.
        AppHost.photo("DCIM/Camera/c1.jpg", Color.RED, now);
        AppHost.photo("DCIM/Camera/c2.jpg", Color.RED, now - 1);
        AppHost.photo("Pictures/Beach/b.png", Color.YELLOW, now - 2);
        for (int i = 0; i < 3; i++) {
            AppHost.photo("Pictures/Trips/t" + i + ".png", Color.BLUE, now - 3 - i);
        }
        SettingsStore settings = SettingsStore.getInstance();
        assertEquals(List.of("Camera", "Beach", "Trips"), order());
        settings.setMainAlbumSortReverse(true);
        assertEquals("the default order is never reversed", List.of("Camera", "Beach", "Trips"), order());
        settings.setAlbumSortType(1);
        settings.setMainAlbumSortReverse(false);
        assertEquals(List.of("Beach", "Camera", "Trips"), order());
        settings.setMainAlbumSortReverse(true);
        assertEquals(List.of("Trips", "Camera", "Beach"), order());
        settings.setAlbumSortType(2);
        assertEquals(List.of("Trips", "Camera", "Beach"), order());
        settings.setMainAlbumSortReverse(false);
        assertEquals(List.of("Beach", "Camera", "Trips"), order());

        // a pinned album stays first whatever the order
        List<GroupEntity> pinned = new ArrayList<>();
        pinned.add(album(GroupManager.getAlbumsForDisplay(AppHost.app(), 0), "Trips"));
        // Passing Trips to updateHidden with true is what keeps it first below. The other two
        // albums still follow the current sort type and reverse flag: Beach then Camera, and
        // reversed, Camera then Beach.
        AlbumManager.getInstance().updateHidden(pinned, true);
        assertEquals(List.of("Trips", "Beach", "Camera"), order());
        settings.setMainAlbumSortReverse(true);
        assertEquals(List.of("Trips", "Camera", "Beach"), order());
    }
}
