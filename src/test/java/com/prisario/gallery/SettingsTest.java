/*
 * Checks the settings screen end to end: each row opens its dialog or flips its switch,
 * SettingsStore holds the new value, the main screen reflects it, and restart rebuilds the app
 * over the same stored values. The tests share the MainFlow path of startMain, openSettings and
 * back, and read settings back both from SettingsStore and from the rows' texts and selected
 * states. Other tests cover the privacy-policy page, the English switch under a French device
 * locale, and a trash time of zero, for which the delete helper calls MediaActions.deleteImages
 * directly on one photo and confirms its dialog.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.back;
import static com.prisario.gallery.MainFlow.openSettings;
import static com.prisario.gallery.MainFlow.restart;
import static com.prisario.gallery.MainFlow.startMain;
import static com.prisario.gallery.MainFlow.tap;
import static com.prisario.gallery.MainFlow.tapInDialog;
import static com.prisario.gallery.MainFlow.text;
import static com.prisario.gallery.MainFlow.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.LocaleList;
import android.view.View;

import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.privacy.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dialog.ColorPickerDialog;
import app.dialog.ThemeModeDialog;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.MediaActions;
import data.AlbumManager;
import app.gallery.actions.SettingsStore;
import app.ui.theme.ThemeDefaults;
import picker.PickerNames;
import resources.R;

/**
 * Each settings row changes its own setting, the app shows it, and it holds after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void rowsWriteTheirOwnSettingAndKeepItAfterRestart() throws Exception {
        Activity main = startMain(false);
        // Trash is listed before any switch hides it, so its absence after restart is the switch's
        // doing.
        assertTrue(texts(main).contains("Trash"));
        ActivityController<SettingActivity> controller = openSettings(main);
        SettingActivity settings = controller.get();

        // The theme row opens a ThemeModeDialog; choosing dark and confirming stores 2, and the
        // row shows the name at index 2 of ThemeDefaults.colorIds.
        tap(settings, R.id.setting_theme_mode);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ThemeModeDialog);
        tapInDialog(R.id.themeDark);
        tapInDialog(R.id.confirmButton);
        assertEquals(2, SettingsStore.getInstance().getThemeMode());
        assertEquals(settings.getString(ThemeDefaults.colorIds[2]), text(settings, R.id.theme_mode_text));

        // Despite its id, this row opens a ColorPickerDialog; picking model_bg_3 stores 2, and the
        // theme mode is checked again to prove this dialog left it alone.
        tap(settings, R.id.setting_slide_anim_type);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
        tapInDialog(R.id.model_bg_3);
        tapInDialog(R.id.dialog_ok);
        assertEquals(2, SettingsStore.getInstance().getSlideAnimType());
        assertEquals(2, SettingsStore.getInstance().getThemeMode());

        // Each switch is tapped once; the asserts fix what each writes: the second id turns on
        // hiding the trash, and the fourth turns GIF autoplay off.
        tap(settings, R.id.hide_privacy_tab_switch);
        tap(settings, R.id.setting_general_auto_play_gif_switch);
        tap(settings, R.id.hide_video_switch);
        tap(settings, R.id.switch_auto_play_gif);
        assertTrue(SettingsStore.getInstance().isHidePrivacyTab());
        assertTrue(SettingsStore.getInstance().isHideTrash());
        assertTrue(SettingsStore.getInstance().isHideVideo());
        assertFalse(SettingsStore.getInstance().isAutoPlayGif());
        // The English setting is untouched by the four switches.
        assertFalse(SettingsStore.getInstance().isUseEnglish());
        back(controller);
        // The main screen hides the privacy tab as soon as Settings closes, before any restart.
        assertEquals(View.GONE, main.findViewById(R.id.privacy_tab).getVisibility());

        // restart reruns the application's start and the launcher over the stored settings, so
        // what follows is read from storage.
        main = restart();
        // the dark palette's background (ThemeManager.getDarkTheme) instead of the light white
        assertEquals(-15526890, ((ColorDrawable) main.getWindow().getDecorView().getBackground()).getColor());
        assertEquals(View.GONE, main.findViewById(R.id.privacy_tab).getVisibility());
        assertFalse(texts(main).contains("Trash"));
        settings = openSettings(main).get();
        // Each switch's selected state mirrors its stored value, and both dialog rows show the
        // names at index 2.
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
        // The policy screen's first shown text is its title.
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
        // The French text of the same instant is kept to compare against after the switch.
        String french = DateFormatter2.formatDate(time);
        ActivityController<SettingActivity> controller = openSettings(main);
        // The switch applies at once to the application and the open Settings screen, with no
        // restart.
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
        // English holds after the restart, so the stored setting wins over the system's language.
        assertEquals("en", language(AppHost.app()));
        assertEquals("en", language(main));
    }

    static String language(Context context) {
        // The language of the first locale in the context's configuration.
        return context.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }

    @Test
    public void trashTimeZeroMakesDeletePermanent() throws Exception {
        Activity main = startMain(true);
        File a = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg");
        File b = new File(Environment.getExternalStorageDirectory(), "Pictures/Trips/b.jpg");
        // With the default trash time, deleting a.jpg removes it from its folder but keeps one
        // trash item whose file still exists.
        delete(main, a);
        assertFalse(a.exists());
        assertEquals(1, AlbumManager.getInstance().getTrashList().size());
        String trashed = AlbumManager.getInstance().getTrashList().get(0).getPath();
        assertTrue(new File(trashed).exists());

        ActivityController<SettingActivity> controller = openSettings(main);
        SettingActivity settings = controller.get();
        // After startMain(true) the all-files access row is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.all_files_access_layout).getVisibility());
        // Opens the trash-time dialog, picks zero minutes and confirms.
        tap(settings, R.id.trash_time_layout);
        tapInDialog(R.id.id_0min);
        tapInDialog(R.id.ok);
        // the trash holds an item: keeping nothing asks first, then empties it
        tapInDialog(R.id.dialog_button_ok);
        // Waits up to 3 seconds for the emptying to finish.
        AppHost.idleUntil(() -> AlbumManager.getInstance().getTrashList().isEmpty(), 3000);
        assertEquals(0, SettingsStore.getInstance().getTrashTime());
        assertEquals(settings.getString(R.string.immediately), text(settings, R.id.trash_time_text));
        assertTrue(AlbumManager.getInstance().getTrashList().isEmpty());
        // The trashed copy itself is gone, not just its list entry.
        assertFalse(new File(trashed).exists());
        back(controller);

        // With a trash time of zero, deleting b.jpg removes the file and adds nothing to the
        // trash.
        delete(main, b);
        assertFalse(b.exists());
        assertTrue(AlbumManager.getInstance().getTrashList().isEmpty());
    }

    /** The delete action of a selection bar on one photo, confirmed in its dialog. */
    static void delete(Activity main, File file) {
        ImageEntity entity = null;
        // Matched by absolute path; were several images to match, the last one would win.
        for (ImageEntity image : AlbumManager.getInstance().getAllImages()) {
            if (image.getPath().equals(file.getAbsolutePath())) {
                entity = image;
            }
        }
        assertNotNull(file + " not in " + AlbumManager.getInstance().getAllImages(), entity);
        // Calls the delete action directly with a one-item list rather than through a selection
        // bar's button.
        MediaActions.deleteImages((BaseActivity) main, new ArrayList<>(List.of(entity)), null);
        AppHost.idle(200);
        tapInDialog(R.id.dialog_button_ok);
        // Waits up to 3 seconds for the file to vanish, then idles another 300 ms before the
        // caller reads the trash list.
        AppHost.idleUntil(() -> !file.exists(), 3000);
        AppHost.idle(300);
    }
}
