/*
 * Robolectric tests of the start path. They cover the welcome activity's storage permission
 * request, the delayed hand-off to MainActivity, the four tab pages, back handling, the remembered
 * tab, the empty-library state and the refused-storage path. AppHost seeds storage, launches the
 * app and answers the permission prompt. Robolectric shadows expose the requested permission and
 * the started intents.
 */
package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import app.gallery.actions.SettingsStore;
import gallery.adapter.GalleryAdapter;
import gallery.adapter.GroupAdapter;
import resources.R;

/** From the launcher through the storage prompt to the main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartTest {


    @Test
    public void grantedStorageOpensTheMainScreenWithItsTabs() throws Exception {
        AppHost.storage();
        long now = System.currentTimeMillis();
        AppHost.photo("DCIM/Camera/IMG_1.jpg", Color.RED, now);
        AppHost.photo("Pictures/Trips/beach.png", Color.BLUE, now - 60_000);

        Activity welcome = AppHost.launch();
        // The welcome screen asks for storage with request code 2000.
        assertEquals(2000, shadowOf(welcome).getLastRequestedPermission().requestCode);
        AppHost.answerPermissions(welcome, true);
        // the main screen follows the splash delay (message 8520 after 1.5 s) and the ad flow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent early = shadowOf(welcome).peekNextStartedActivity();
        assertTrue(early == null || early.getComponent() == null);
        AppHost.idle(1500);
        // After the remaining 1.5 s of idling, follow returns the activity the welcome screen
        // started.
        MainActivity main = (MainActivity) AppHost.follow(welcome);
        assertTrue(welcome.isFinishing());
        View root = main.getWindow().getDecorView();
        List<String> texts = AppHost.texts(root);
        // The failure message lists every text found, which helps when a tab label is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("Photos", "Albums", "Private", "Tools")));

        // the four pages are attached side by side: the photo grid, the albums, the lock page, tools
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // lists(pager) yields the lists in page order: index 0 is the photo grid and index 1 the
        // albums list.
        List<RecyclerView> lists = MainFlow.lists(pager);
        assertTrue(lists.get(0).getAdapter() instanceof GalleryAdapter);
        // Both seeded photos are in the grid.
        assertEquals(2, ((GalleryAdapter) lists.get(0).getAdapter()).getImageCount());
        assertTrue(lists.get(1).getAdapter() instanceof GroupAdapter);
        assertTrue(texts.contains("Trips"));
        assertTrue(texts.contains("Draw a new unlock pattern"));
        assertTrue(texts.contains("Settings"));

        // back leaves the selection first
        RecyclerView grid = lists.get(0);
        // Position 1 is the first photo after the day header; a long press enters edit mode.
        grid.findViewHolderForAdapterPosition(1).itemView.performLongClick();
        AppHost.idle(200);
        GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
        assertTrue(adapter.getSelection().isEditMode());
        // The first back only ends the selection, so the activity keeps running.
        main.onBackPressed();
        AppHost.idle(200);
        assertFalse(adapter.getSelection().isEditMode());
        assertFalse(main.isFinishing());

        // tab switching through the bottom navigation; the tab is remembered
        ViewGroup navigation = main.findViewById(R.id.title_layout);
        // The navigation child index matches the pager page: child 3 is Tools and child 1 is
        // Albums.
        navigation.getChildAt(3).performClick();
        AppHost.idle(200);
        assertEquals(3, pager.getCurrentItem());
        navigation.getChildAt(1).performClick();
        AppHost.idle(200);
        assertEquals(1, pager.getCurrentItem());
        // SettingsStore keeps the last chosen page, 1, which the relaunch below relies on.
        assertEquals(1, SettingsStore.getInstance().getLastIndex());

        // then back closes the app, and the next start opens on the last tab
        main.onBackPressed();
        AppHost.idle(200);
        assertTrue(main.isFinishing());
        // The relaunched main screen opens on page 1, the albums tab.
        MainActivity again = MainFlow.launchToMain();
        assertEquals(1, ((ViewPager) again.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void anEmptyLibraryStopsTheLoaderAndShowsTheEmptyText() throws Exception {
        AppHost.storage();
        MainActivity main = MainFlow.launchToMain();
        AppHost.idle(500);
        // The first attached child of the pager is the photo page, whose loader and empty views
        // are checked.
        View page = ((ViewPager) main.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void refusedStorageShowsTheSettingsDialogAndNoMainScreen() throws Exception {
        AppHost.storage();
        Activity welcome = AppHost.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        AppHost.answerPermissions(welcome, false);
        // Two seconds of idling let the refusal handling show its dialog.
        AppHost.idle(2000);

        View dialog = MainFlow.dialog();
        assertNotNull("the app's rationale / settings dialog", dialog);
        assertNoMainScreen(welcome);

        // the settings page opens with code 2000; coming back without the grant closes the app
        MainFlow.tapText(dialog, welcome.getString(android.R.string.ok));
        Intent settings = shadowOf(welcome).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // Returning with RESULT_CANCELED and no grant makes the welcome screen finish.
        shadowOf(welcome).receiveResult(settings, Activity.RESULT_CANCELED, null);
        AppHost.idle(200);
        assertTrue(welcome.isFinishing());
        assertNoMainScreen(welcome);
    }

    /**
     * Drains every started intent from the shadow queue. Each intent must either have no component
     * or not target MainActivity. Because the queue is consumed, a later call sees only intents
     * started after this one.
     */
    private static void assertNoMainScreen(Activity welcome) {
        Intent started;
        while ((started = shadowOf(welcome).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(MainActivity.class.getName()));
        }
    }
}
