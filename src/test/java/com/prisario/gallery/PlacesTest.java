/*
 * Checks that photos with GPS positions in their EXIF end up in place albums under Locations, with
 * a shadow geocoder standing in for the device's. photoAt writes two such photos on either side of
 * 45 degrees latitude before launchMain adds the two plain photos and starts the app. The test
 * first reads the address stored for the Paris photo, then walks Albums, Locations and the Paris
 * album, and reads which file that album's image view loads.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.launchMain;
import static com.prisario.gallery.MainFlow.tapText;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.media.ExifInterface;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.List;
import java.util.Locale;

import data.AlbumManager;
import resources.R;

/** Photos with GPS positions in two places show two place albums under Locations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlacesTest.PlaceGeocoder.class)
public class PlacesTest {

    /** The device's geocoder: north of 45° is Paris, France, south of it Rome, Italy. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Answers true so the platform reports a geocoder; a caller that tests isPresent first
         * would otherwise see none.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Gives one address whatever maxResults asks, chosen by latitude alone: 48.85 gives Paris,
         * France and 41.9 Rome, Italy, and exactly 45 falls to Rome because the test is strictly
         * greater.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setLocality(latitude > 45 ? "Paris" : "Rome");
            address.setCountryName(latitude > 45 ? "France" : "Italy");
            return List.of(address);
        }
    }

    /** A photo taken at (latitude, longitude), as a camera writes it in EXIF. */
    static File photoAt(String path, int color, double latitude, double longitude) throws Exception {
        // A fixed time later than both photos launchMain writes, so this photo's date does not
        // depend on when the test runs.
        File file = AppHost.photo(path, color, 1_600_000_300_000L);
        ExifInterface exif = new ExifInterface(file.getPath());
        // The whole value goes into the degrees rational over a million, with minutes and seconds
        // zero, so 48.85 is written as 48850000/1000000,0/1,0/1.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, Math.round(latitude * 1e6) + "/1000000,0/1,0/1");
        // The refs are fixed to N and E, so the values are read as north and east, which both test
        // places are.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, Math.round(longitude * 1e6) + "/1000000,0/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        // Saving rewrites the file and so moves its modification time to now; the next line puts
        // back the fixed time.
        exif.saveAttributes();
        file.setLastModified(1_600_000_300_000L);
        return file;
    }

    @Test
    public void twoPlacesShowTwoPlaceAlbumsAndOneListsItsPhoto() throws Exception {
        AppHost.storage();
        File paris = photoAt("Pictures/Trips/p.jpg", Color.GREEN, 48.85, 2.35);
        photoAt("Pictures/Trips/r.jpg", Color.YELLOW, 41.9, 12.5);
        Activity main = launchMain(false);
        tapText(main.findViewById(R.id.title_layout), "Albums");
        // Waits up to 5 seconds for the albums tab to list Locations, which only appears once a
        // place album exists.
        assertTrue(texts(main).toString(), AppHost.idleUntil(() -> texts(main).contains("Locations"), 5000));
        // The stored address is the locality and the country joined by a comma with no space.
        assertEquals("Paris,France",
                AlbumManager.getInstance().findByPath(paris.getPath()).getAddress());

        tapText(main.findViewById(R.id.view_pager), "Locations");
        Activity places = AppHost.follow(main);
        assertTrue(String.valueOf(places), places instanceof AddressAlbumActivity);
        List<String> texts = texts(places);
        assertTrue(texts.toString(), texts.contains("Paris") && texts.contains("Rome"));

        // tapText finds the Paris label and taps the nearest view with a click handler among its
        // ancestors' subtrees.
        tapText(places.getWindow().getDecorView(), "Paris");
        Activity album = AppHost.follow(places);
        assertTrue(String.valueOf(album), album instanceof AlbumImageActivity);
        assertTrue(texts(album).contains("Paris"));
        // Only p.jpg: the Rome photo and the two photos without GPS stay out of this album.
        assertEquals(List.of("p.jpg"), MainFlow.shownFiles(album.getWindow().getDecorView()));
    }
}
