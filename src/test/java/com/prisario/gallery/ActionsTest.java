package com.prisario.gallery;

import static com.prisario.gallery.SettingsTest.back;
import static com.prisario.gallery.SettingsTest.openSettings;
import static com.prisario.gallery.SettingsTest.startMain;
import static com.prisario.gallery.SettingsTest.tap;
import static com.prisario.gallery.SettingsTest.tapInDialog;
import static com.prisario.gallery.SettingsTest.tapMenu;
import static com.prisario.gallery.SettingsTest.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager2.widget.ViewPager2;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.gallery.actions.SettingsStore;
import resources.R;

/**
 * The app's actions on photos: slideshow (J24), share (J18), wallpaper (J19), album shortcut
 * (J20), open with and camera (J21, J38) and the app wall (J40).
 */
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {

    /** Opens album Trips from the albums tab. */
    static Activity openTrips(Activity main) throws Exception {
        tapText(main.getWindow().getDecorView(), "Trips");
        Activity album = AppHost.follow(main);
        assertTrue(String.valueOf(album), album instanceof AlbumImageActivity);
        return album;
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle(100);
    }

    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void slideshowRunsThroughTheAlbumAtTheSetIntervalAndStopsOnTap() throws Exception {
        AppHost.storage();
        AppHost.photo("Pictures/Trips/c.jpg", Color.GREEN, 1_600_000_300_000L);
        AppHost.photo("Pictures/Trips/d.jpg", Color.YELLOW, 1_600_000_200_000L);
        Activity main = startMain(false);
        ActivityController<SettingActivity> settings = openSettings(main);
        tap(settings.get(), R.id.setting_slide_time);
        tapInDialog(R.id.count_5_layout);
        tapInDialog(R.id.dialog_confirm);
        assertEquals(5, SettingsStore.getInstance().getSlideTime());
        back(settings);

        Activity album = openTrips(main);
        ViewPager2 pager = album.findViewById(R.id.preview_pager);
        View surface = album.findViewById(R.id.slide_touch_layout);
        // a first show, stopped before the interval is over, is still on the first photo
        tap(album, R.id.album_image_menu);
        tapMenu("Slideshow");
        assertTrue(surface.isShown());
        assertTrue(surface.getKeepScreenOn());
        assertTrue((album.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        later(4500);
        touch(surface);
        assertFalse(surface.isShown());
        assertTrue(pager.isShown());
        assertEquals(0, pager.getCurrentItem());
        assertTrue((album.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);

        // two intervals later the show is on the third photo; the preview goes on from there
        album.onBackPressed();
        tap(album, R.id.album_image_menu);
        tapMenu("Slideshow");
        later(5000);
        later(5000);
        later(500);
        assertTrue(surface.isShown());
        touch(surface);
        assertFalse(surface.isShown());
        assertEquals(2, pager.getCurrentItem());
    }
}
