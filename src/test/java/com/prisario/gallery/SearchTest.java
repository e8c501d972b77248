/*
 * Drives the search screen, opened from the photos tab, over three photos: the two that launchMain
 * writes and c.jpg, written first with an earlier time. type sets the field's text and idles a
 * second, so results follow the text change alone, without an editor action. results reads the
 * file names the result grid's image views load. One test covers album and month matches and the
 * empty view, one the two steps of back, and one the search history kept in SettingsStore, its
 * chips and clearing it.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.launchMain;
import static com.prisario.gallery.MainFlow.tap;
import static com.prisario.gallery.MainFlow.tapInDialog;
import static com.prisario.gallery.MainFlow.tapText;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SearchAlbumImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.gallery.actions.SettingsStore;
import resources.R;

/**
 * The search screen finds albums, months and nothing, and keeps the history of searches.
 * The storage holds a.jpg (Camera) and b.jpg (Trips) of September 2020 and c.jpg (Trips) of
 * July 2017.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /** The search screen, opened with the search icon of the photos tab. */
    static Activity openSearch() throws Exception {
        AppHost.storage();
        // Written before launchMain adds a.jpg and b.jpg, so all three photos are in storage when
        // the app first starts.
        AppHost.photo("Pictures/Trips/c.jpg", Color.GREEN, 1_500_000_000_000L);
        Activity main = launchMain(false);
        tap(main, R.id.search);
        Activity search = AppHost.follow(main);
        assertTrue(String.valueOf(search), search instanceof SearchActivity);
        return search;
    }

    /** Types {@code text} into the search field (replacing what was there) and waits for results. */
    static EditText type(Activity search, String text) {
        // The first shown EditText of the window is taken as the search field.
        EditText field = MainFlow.first(search.getWindow().getDecorView(), EditText.class);
        field.setText(text);
        AppHost.idle(1000);
        return field;
    }

    /** The photos the result grid shows. */
    static List<String> results(Activity search) throws Exception {
        return MainFlow.shownFiles(search.findViewById(R.id.image_recycler));
    }

    @Test
    public void typedTextFindsTheAlbumOrTheMonthAndNoMatchShowsTheEmptyView() throws Exception {
        Activity search = openSearch();
        type(search, "Trips");
        View grid = search.findViewById(R.id.image_recycler);
        List<String> texts = AppHost.texts(grid);
        // In drawing order, the Trips result must come below the Albums heading.
        assertTrue(texts.toString(), texts.indexOf("Trips") > texts.indexOf("Albums"));
        assertTrue(results(search).toString(), results(search).containsAll(List.of("b.jpg", "c.jpg")));
        // a.jpg lies in Camera, so a search for Trips leaves it out.
        assertFalse(results(search).contains("a.jpg"));

        tapText(grid, "Trips");
        Activity album = AppHost.follow(search);
        // The album opened from a search result is its own screen, not the one the albums tab
        // opens.
        assertTrue(String.valueOf(album), album instanceof SearchAlbumImageActivity);
        assertTrue(texts(album).contains("Trips"));
        // The Trips album holds b.jpg and c.jpg.
        assertEquals(2, MainFlow.shownFiles(album.getWindow().getDecorView()).size());

        // The lowercase text still finds the month of c.jpg.
        type(search, "july");
        assertEquals(List.of("c.jpg"), results(search));
        type(search, "September");
        assertEquals(List.of("a.jpg", "b.jpg"), results(search).stream().sorted().toList());

        // With no match the empty view shows and the grid loads no picture.
        type(search, "zzz");
        assertTrue(search.findViewById(R.id.hidden_empty_view).isShown());
        assertTrue(results(search).isEmpty());
    }

    @Test
    public void backClearsTheSearchThenLeaves() throws Exception {
        Activity search = openSearch();
        EditText field = type(search, "Trips");
        // The first back only clears the text and shows the search's empty view; the screen stays
        // open.
        search.onBackPressed();
        assertFalse(search.isFinishing());
        assertEquals("", field.getText().toString());
        assertTrue(search.findViewById(R.id.search_empty_view).isShown());
        // With the field already empty, back finishes the screen.
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void historyKeepsTheLastSearchFirstAndClearEmptiesItAfterConfirming() throws Exception {
        Activity search = openSearch();
        for (String text : new String[]{"Trips", "July", "Camera", "Trips"}) {
            // Submitting with the search action records each text; Trips is searched twice.
            type(search, text).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        // Newest first, each entry followed by a comma, and a repeat moves to the front instead of
        // being added again: Trips, July, Camera, Trips give Trips,Camera,July,.
        assertEquals("Trips,Camera,July,", SettingsStore.getInstance().getSearchHistory());
        // Emptying the field shows the history chips again.
        type(search, "");
        View history = search.findViewById(R.id.keyword_flex_layout);
        assertEquals(List.of("Trips", "Camera", "July"), AppHost.texts(history));

        // a history chip searches again and comes first
        tapText(history, "July");
        AppHost.idle(1000);
        assertEquals(List.of("c.jpg"), results(search));
        // Tapping the July chip moved it from last to first.
        assertEquals("July,Trips,Camera,", SettingsStore.getInstance().getSearchHistory());

        type(search, "");
        tap(search, R.id.clear);
        // Cancelling keeps the history, so the three chips remain.
        tapInDialog(R.id.dialog_cancel);
        assertEquals(3, AppHost.texts(history).size());
        tap(search, R.id.clear);
        // Confirming stores an empty history and hides the chip layout and its heading.
        tapInDialog(R.id.dialog_confirm);
        assertEquals("", SettingsStore.getInstance().getSearchHistory());
        assertFalse(history.isShown());
        assertFalse(texts(search).contains("Search history"));
    }
}
