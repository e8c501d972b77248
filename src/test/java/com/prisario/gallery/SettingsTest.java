package com.prisario.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.ColorPickerDialog;
import app.dialog.ThemeModeDialog;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import data.AlbumManager;
import data.CursorMapper;
import app.gallery.actions.SettingsStore;
import app.ui.theme.ThemeDefaults;
import picker.PickerNames;
import resources.R;

/**
 * J39: each settings row changes its own setting, the app shows it, and it holds after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Storage with two photos, the app started from the launcher and followed to its main screen. */
    static Activity startMain(boolean allFiles) throws Exception {
        AppHost.storage();
        return launchMain(allFiles);
    }

    /** The two photos added to the storage as the test left it, then the app started as above. */
    static Activity launchMain(boolean allFiles) throws Exception {
        // the device's free space: 2 GB
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        AppHost.photo("DCIM/Camera/a.jpg", Color.RED, 1_600_000_000_000L);
        AppHost.photo("Pictures/Trips/b.jpg", Color.BLUE, 1_600_000_100_000L);
        AppHost.grantStorage(allFiles);
        return toMain(AppHost.launch());
    }

    static Activity toMain(Activity screen) throws Exception {
        AppHost.answerPermissions(screen, true);
        AppHost.idle(1500);
        Activity next;
        while ((next = AppHost.follow(screen)) != null) {
            screen = next;
            AppHost.idle(1000);
        }
        assertTrue(String.valueOf(screen), screen instanceof MainActivity);
        return screen;
    }

    /** A new process over the stored settings: the app's start runs again, then the launcher. */
    static Activity restart() throws Exception {
        AppHost.app().onCreate();
        return toMain(AppHost.launch());
    }

    static void tap(View view) {
        assertNotNull(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(view.performClick());
        AppHost.idle(200);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    static void tapInDialog(int id) {
        tap(dialog().findViewById(id));
    }

    /** Taps the visible view showing {@code text} (or its clickable parent) under {@code root}. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text + " in " + AppHost.texts(root), view);
        // the view itself, else the nearest one with a click handler in its parents' subtrees
        for (View level = view; level != null; level = level.getParent() instanceof View ? (View) level.getParent() : null) {
            View target = clickable(level);
            if (target != null) {
                tap(target);
                return;
            }
        }
        tap(view);
    }

    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row {@code label} of the popup menu shown last. */
    static void tapMenu(String label) {
        PopupWindow popup = shadowOf(AppHost.app()).getLatestPopupWindow();
        assertNotNull(popup);
        tapText(popup.getContentView(), label);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> texts(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Opens the Settings tile of the tools tab (the pager keeps every tab laid out). */
    static ActivityController<SettingActivity> openSettings(Activity main) {
        tapText(main.getWindow().getDecorView(), "Settings");
        return next(main, SettingActivity.class);
    }

    /** The screen {@code from} started, kept with its controller so that it can be closed. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        AppHost.idle(200);
        return controller;
    }

    /** The user leaves the screen with back. */
    static void back(ActivityController<?> controller) {
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        AppHost.idle(300);
    }

    @Test
    public void rowsWriteTheirOwnSettingAndKeepItAfterRestart() throws Exception {
        Activity main = startMain(false);
        assertTrue(texts(main).contains("Trash"));
        ActivityController<SettingActivity> controller = openSettings(main);
        SettingActivity settings = controller.get();

        tap(settings, R.id.setting_theme_mode);
        assertTrue(dialog() instanceof ThemeModeDialog);
        tapInDialog(R.id.themeDark);
        tapInDialog(R.id.confirmButton);
        assertEquals(2, SettingsStore.getInstance().getThemeMode());
        assertEquals(settings.getString(ThemeDefaults.colorIds[2]), text(settings, R.id.theme_mode_text));

        tap(settings, R.id.setting_slide_anim_type);
        assertTrue(dialog() instanceof ColorPickerDialog);
        tapInDialog(R.id.model_bg_3);
        tapInDialog(R.id.dialog_ok);
        assertEquals(2, SettingsStore.getInstance().getSlideAnimType());
        assertEquals(2, SettingsStore.getInstance().getThemeMode());

        tap(settings, R.id.hide_privacy_tab_switch);
        tap(settings, R.id.setting_general_auto_play_gif_switch);
        tap(settings, R.id.hide_video_switch);
        tap(settings, R.id.switch_auto_play_gif);
        assertTrue(SettingsStore.getInstance().isHidePrivacyTab());
        assertTrue(SettingsStore.getInstance().isHideTrash());
        assertTrue(SettingsStore.getInstance().isHideVideo());
        assertFalse(SettingsStore.getInstance().isAutoPlayGif());
        assertFalse(SettingsStore.getInstance().isUseEnglish());
        back(controller);
        assertEquals(View.GONE, main.findViewById(R.id.privacy_tab).getVisibility());

        main = restart();
        // the dark palette's background (ThemeManager.getDarkTheme) instead of the light white
        assertEquals(-15526890, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.GONE, main.findViewById(R.id.privacy_tab).getVisibility());
        assertFalse(texts(main).contains("Trash"));
        settings = openSettings(main).get();
        assertTrue(settings.findViewById(R.id.hide_privacy_tab_switch).isSelected());
        assertTrue(settings.findViewById(R.id.setting_general_auto_play_gif_switch).isSelected());
        assertTrue(settings.findViewById(R.id.hide_video_switch).isSelected());
        assertFalse(settings.findViewById(R.id.switch_auto_play_gif).isSelected());
        assertEquals(settings.getString(PickerNames.colorNames[2]), text(settings, R.id.slide_anim_text));
        assertEquals(settings.getString(ThemeDefaults.colorIds[2]), text(settings, R.id.theme_mode_text));
    }

    @Test
    public void thePrivacyPolicyRowShowsThePolicyPage() throws Exception {
        Activity main = startMain(false);
        SettingActivity settings = openSettings(main).get();
        tap(settings, R.id.privacy_policy_layout);
        Activity policy = AppHost.follow(settings);
        assertTrue(String.valueOf(policy), policy instanceof PrivacyPolicyActivity);
        List<String> texts = texts(policy);
        assertEquals("Privacy policy", texts.get(0));
        assertTrue(texts.toString(), texts.contains(policy.getString(R.string.util_privacy_policy_text)));
        assertTrue(texts.toString(), texts.contains("https://policy.example/gallery/AppPrivacy.html"));
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void useEnglishSwitchesTheLocale() throws Exception {
        long time = 1_600_000_000_000L;
        Activity main = startMain(false);
        assertEquals("fr", language(main));
        String french = DateFormatter2.formatDate(time);
        ActivityController<SettingActivity> controller = openSettings(main);
        tap(controller.get(), R.id.setting_general_use_english_switch);
        assertTrue(SettingsStore.getInstance().isUseEnglish());
        assertEquals("en", language(AppHost.app()));
        assertEquals("en", language(controller.get()));
        assertEquals("Sep 13, 2020", DateFormatter2.formatDate(time));
        assertFalse(french.equals(DateFormatter2.formatDate(time)));
        back(controller);

        // the new process starts with the system's language
        Locale.setDefault(Locale.FRANCE);
        Configuration system = new Configuration(AppHost.app().getResources().getConfiguration());
        system.setLocales(new LocaleList(Locale.FRANCE));
        AppHost.app().getResources().updateConfiguration(system, null);
        main = restart();
        assertEquals("en", language(AppHost.app()));
        assertEquals("en", language(main));
    }

    static String language(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void threeColumnsShowInTab0() throws Exception {
        Activity main = startMain(false);
        assertEquals(4, tab0Columns(main));
        tap(main, R.id.more);
        tapMenu("Columns");
        tapInDialog(R.id.column_3);
        tapInDialog(R.id.dialog_ok);
        assertEquals(3, tab0Columns(main));
        assertEquals(3, tab0Columns(restart()));
    }

    /** The span count of the grid in tab 0, the page that holds the "more" button. */
    static int tab0Columns(Activity main) {
        View view = main.findViewById(R.id.more);
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        RecyclerView grid = findGrid(view);
        assertNotNull(grid);
        return ((GridLayoutManager) grid.getLayoutManager()).getSpanCount();
    }

    static RecyclerView findGrid(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() instanceof GridLayoutManager) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void trashTimeZeroMakesDeletePermanent() throws Exception {
        Activity main = startMain(true);
        File a = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        File b = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips/b.jpg");
        delete(main, a);
        assertFalse(a.exists());
        assertEquals(1, AlbumManager.getInstance().getTrashList().size());
        String trashed = AlbumManager.getInstance().getTrashList().get(0).getPath();
        assertTrue(new File(trashed).exists());

        ActivityController<SettingActivity> controller = openSettings(main);
        SettingActivity settings = controller.get();
        assertEquals(View.GONE, settings.findViewById(R.id.all_files_access_layout).getVisibility());
        tap(settings, R.id.trash_time_layout);
        tapInDialog(R.id.id_0min);
        tapInDialog(R.id.ok);
        // the trash holds an item: keeping nothing asks first, then empties it
        tapInDialog(R.id.dialog_button_ok);
        AppHost.idleUntil(() -> AlbumManager.getInstance().getTrashList().isEmpty(), 3000);
        assertEquals(0, SettingsStore.getInstance().getTrashTime());
        assertEquals(settings.getString(R.string.immediately), text(settings, R.id.trash_time_text));
        assertTrue(AlbumManager.getInstance().getTrashList().isEmpty());
        assertFalse(new File(trashed).exists());
        back(controller);

        delete(main, b);
        assertFalse(b.exists());
        assertTrue(AlbumManager.getInstance().getTrashList().isEmpty());
    }

    /** The delete action of a selection bar on one photo, confirmed in its dialog. */
    static void delete(Activity main, File file) {
        ImageEntity entity = null;
        for (ImageEntity image : AlbumManager.getInstance().getAllImages()) {
            if (image.getPath().equals(file.getAbsolutePath())) {
                entity = image;
            }
        }
        assertNotNull(file + " not in " + AlbumManager.getInstance().getAllImages(), entity);
        MediaActions.deleteImages((BaseActivity) main, new ArrayList<>(List.of(entity)), null);
        AppHost.idle(200);
        tapInDialog(R.id.dialog_button_ok);
        AppHost.idleUntil(() -> !file.exists(), 3000);
        AppHost.idle(300);
    }
}
