/*
 * Robolectric tests of the private tab. They cover setting a 4-digit password and a recovery
 * question, unlocking and the lock-out after five wrong tries, and re-locking when a private
 * screen is left. They also cover the forgot-password path, private albums with rename and sort,
 * and security settings with fingerprint availability and a switch to a pattern lock. State lives
 * mainly in the "app_sp" shared preferences: givenPassword seeds them and the tests check their
 * keys afterwards. Static helpers type digits, draw patterns, find grids, cells and texts, and
 * drive the name and sort dialogs, waiting on the main looper for delayed checks.
 */
package com.prisario.gallery;

import static com.prisario.gallery.MainFlow.findText;
import static com.prisario.gallery.MainFlow.next;
import static com.prisario.gallery.MainFlow.tapMenu;
import static com.prisario.gallery.MainFlow.tapText;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetSecurityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.dialog.ProgressTaskDialog;
import app.dialog.SettingsPermissionDialog;
import privacy.PrivacyAlbumManager;
import gallery.adapter.GroupImageAdapter;
import gallery.adapter.MediaAdapter;

import app.resources.R;

/**
 * Native graphics mode makes drawn bitmaps hold real pixels, which firstPhotoColor depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class VaultTest {

    /** Starts the app from the launcher to MainActivity. */
    static MainActivity main() throws Exception {
        // The three photos are 100 000 ms apart, so c (green) is the newest and a (red) the
        // oldest.
        AppHost.storage();
        AppHost.photo("DCIM/Camera/a.jpg", Color.RED, 1700000000000L);
        AppHost.photo("DCIM/Camera/b.jpg", Color.BLUE, 1700000100000L);
        AppHost.photo("DCIM/Camera/c.jpg", Color.GREEN, 1700000200000L);
        // Storage is granted before launch, then MainFlow.toMain carries the welcome activity on
        // to MainActivity.
        AppHost.grantStorage(true);
        return (MainActivity) MainFlow.toMain(AppHost.launch());
    }

    static SharedPreferences prefs() {
        // The same preferences file the app uses, read and written directly by the tests.
        return AppHost.app().getSharedPreferences("app_sp", Context.MODE_PRIVATE);
    }

    static void shows(View root, String text) {
        // On failure, the message lists every text found under root.
        assertNotNull("no " + text + " in " + AppHost.texts(root), findText(root, text));
    }

    /** Types {@code digits} on the lock view's keypad; the entry is checked 100 ms after the last. */
    static void type(View lock, String digits) {
        // Each digit is found as the view showing that digit's text and clicked in order.
        for (char c : digits.toCharArray()) {
            View key = findText(lock, String.valueOf(c));
            assertNotNull(key);
            key.performClick();
        }
        // 150 ms passes the 100 ms check delay, so the entry is judged before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** The list under {@code activity} whose adapter is a {@code type}. */
    static RecyclerView grid(Activity activity, Class<?> type) {
        for (RecyclerView list : MainFlow.lists(activity.getWindow().getDecorView())) {
            // Returns the first list whose adapter is an instance of type and throws an
            // AssertionError if there is none.
            if (type.isInstance(list.getAdapter())) {
                return list;
            }
        }
        throw new AssertionError("no list of " + type.getSimpleName());
    }

    /** The item cells of a grid, without its header rows (cells whose span is the whole row). */
    static List<View> cells(RecyclerView grid) {
        List<View> cells = new ArrayList<>();
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        for (int i = 0; i < grid.getChildCount(); i++) {
            int position = grid.getChildAdapterPosition(grid.getChildAt(i));
            // A cell whose span equals the span count fills the whole row and is treated as a
            // header. With 4 columns, a span of 4 is skipped and a span of 1 is kept.
            if (layout.getSpanSizeLookup().getSpanSize(position) < layout.getSpanCount()) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    /** The paths of MediaStore's image and video rows. */
    static List<String> mediaStorePaths() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = AppHost.app().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{"_data"}, "media_type IN (1, 3)", null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    static String toast() {
        // Returns the text of the most recently shown toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first opening of tab 2 sets a 4-digit password twice, then a question and answer. */
    @Test
    public void setPasswordAndQuestion() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.privacy_tab).performClick();
        AppHost.idle(300);
        View lock = main.findViewById(R.id.lock_view);
        // The lock view first offers another mode; this link switches it to digit entry.
        tapText(lock, "Use a password instead");
        type(lock, "1234");
        shows(lock, "Enter the password again");
        type(lock, "5678");
        // A second entry that does not match leaves no password saved.
        shows(lock, "The passwords do not match, try again");
        assertNull(prefs().getString("password", null));
        // Entering 1234 twice then stores it.
        type(lock, "1234");
        type(lock, "1234");
        assertEquals("1234", prefs().getString("password", null));
        // Lock style 0 is the password style; the default of 1 ensures the value was actually
        // written.
        assertEquals(0, prefs().getInt("key_lock_sytle", 1));

        Activity security = next(main, SetSecurityActivity.class).get();
        security.findViewById(R.id.arrow).performClick();
        // The arrow opens a popup whose content is a ListView. Item 1 is the question asserted
        // further down.
        ListView questions = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        questions.performItemClick(null, 1, 1);
        security.findViewById(R.id.btn_confirm).performClick();
        // Confirming with an empty answer is refused with a toast, and the screen stays open.
        assertEquals("Please enter an answer", toast());
        ((EditText) security.findViewById(R.id.confirm_password)).setText("Rome");
        security.findViewById(R.id.btn_confirm).performClick();
        // With an answer, the screen finishes and stores the question and the answer.
        assertTrue(security.isFinishing());
        assertEquals("In which city were you born?", prefs().getString("question", null));
        assertEquals("Rome", prefs().getString("answer", null));
        AppHost.idle(600);
        shows(main.findViewById(R.id.view_pager), "No photos or videos in Private album");
    }

    /** A password "1234" and a question set up earlier. */
    static void givenPassword() {
        // commit writes synchronously, so the app sees the password, style 0, question and answer
        // from its first read.
        prefs().edit().putString("password", "1234").putInt("key_lock_sytle", 0)
                .putString("question", "In which city were you born?").putString("answer", "Rome").commit();
    }

    static void clock(int seconds) {
        // Advances the main looper's clock by whole seconds, running the tasks due in that time,
        // such as countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The lock-out boundary: four wrong passwords are refused, the fifth locks input for
     * the 30 s countdown (even the right password is ignored then); after it the tries start again
     * and the right password opens the private grid.
     */
    @Test
    public void unlockAndLockOut() throws Exception {
        givenPassword();
        MainActivity main = main();
        main.findViewById(R.id.privacy_tab).performClick();
        AppHost.idle(300);
        View lock = main.findViewById(R.id.lock_view);
        shows(lock, "Enter your password");
        // Four wrong entries use four of the five attempts, so the message shows 1 left.
        for (int i = 0; i < 4; i++) {
            type(lock, "0000");
        }
        shows(lock, "Wrong password, 1 attempts left");
        // The fifth wrong entry starts the 30 s countdown, which reads 29 s right after the short
        // idle in type.
        type(lock, "0000");
        assertTrue(AppHost.texts(lock).toString().contains("Too many attempts. Try again in 29 s"));
        clock(20);
        assertTrue(AppHost.texts(lock).toString().contains("Too many attempts. Try again in 9 s"));
        // During the countdown even the right password is ignored, so the lock stays shown.
        type(lock, "1234");
        assertTrue(lock.isShown());
        // Ten more seconds pass the 30 s, after which the countdown text is gone.
        clock(10);
        assertFalse(AppHost.texts(lock).toString().contains("Too many attempts"));
        type(lock, "0000");
        // The attempts start again, so one wrong entry leaves 4.
        shows(lock, "Wrong password, 4 attempts left");
        type(lock, "1234");
        AppHost.idle(500);
        assertFalse(lock.isShown());
        shows(main.findViewById(R.id.view_pager), "No photos or videos in Private album");
    }

    /** With "lock immediately" on, leaving a private screen and coming back shows LockActivity. */
    @Test
    public void lockImmediately() throws Exception {
        givenPassword();
        // Only immediate locking is on, with locking when leaving a folder turned off, so the lock
        // screen below comes from the first rule.
        prefs().edit().putBoolean("key_lock_immediately", true).putBoolean("key_lock_when_leave_folder", false).commit();
        MainActivity main = main();
        unlock(main);
        main.findViewById(R.id.view_pager).findViewById(R.id.addButton).performClick();
        ActivityController<AddPrivacyActivity> add = next(main, AddPrivacyActivity.class);
        // Pausing and stopping, waiting 5 s, then restarting and resuming acts as leaving the
        // screen and coming back.
        add.pause().stop();
        clock(5);
        add.restart().resume();
        AppHost.idle(300);
        // The lock screen is started from the add screen, and the right password makes it finish.
        ActivityController<LockActivity> lockScreen = next(add.get(), LockActivity.class);
        View lock = lockScreen.get().findViewById(R.id.lock_view);
        type(lock, "1234");
        assertTrue(lockScreen.get().isFinishing());
    }

    /** "Forgot password" asks the saved question; a wrong answer is refused, the right one resets. */
    @Test
    public void forgotPassword() throws Exception {
        givenPassword();
        MainActivity main = main();
        main.findViewById(R.id.privacy_tab).performClick();
        AppHost.idle(300);
        tapText(main.findViewById(R.id.lock_view), "Forgot password?");
        Activity check = next(main, SetSecurityActivity.class).get();
        // The saved question is shown in the password field.
        assertEquals("In which city were you born?", ((EditText) check.findViewById(R.id.password)).getText().toString());
        ((EditText) check.findViewById(R.id.confirm_password)).setText("rome");
        check.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Wrong answer", toast());
        assertFalse(check.isFinishing());
        ((EditText) check.findViewById(R.id.confirm_password)).setText("Rome");
        check.findViewById(R.id.btn_confirm).performClick();
        assertTrue(check.isFinishing());
        // The right answer finishes the check screen and starts SetPasswordActivity for a new
        // password.
        Activity reset = next(check, SetPasswordActivity.class).get();
        View lock = reset.findViewById(R.id.uplock);
        shows(lock, "Enter a new 4-digit password");
        type(lock, "5678");
        // The new password is entered twice before it replaces the old one.
        type(lock, "5678");
        assertEquals("5678", prefs().getString("password", null));
        assertTrue(reset.isFinishing());
        AppHost.idle(300);
        shows(main.findViewById(R.id.view_pager), "No photos or videos in Private album");
    }

    /** The private tab's page once unlocked. */
    static View privatePage(MainActivity main) {
        ViewGroup pager = main.findViewById(R.id.view_pager);
        // Walks the pager's pages and returns the one containing privacyAlbumItem. That view is
        // absent while the tab is locked, which gives the error message below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.privacyAlbumItem) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("tab 2 is locked");
    }

    /** Opens tab 2 and unlocks it with "1234". */
    static void unlock(MainActivity main) {
        main.findViewById(R.id.privacy_tab).performClick();
        AppHost.idle(300);
        // Half a second after the right password, the unlocked page is in place for privatePage.
        type(main.findViewById(R.id.lock_view), "1234");
        AppHost.idle(500);
    }

    /** Private album "Secret" is created with a photo and renamed; sorting reorders the grid. */
    @Test
    public void privateAlbums() throws Exception {
        givenPassword();
        MainActivity main = main();
        unlock(main);
        // The toolbar's add button asks for an album name, then opens the photo picker.
        privatePage(main).findViewById(R.id.toolbarAdd).performClick();
        enterName("Secret");
        // addPhotos takes the newest photo, c, into Secret.
        addPhotos(next(main, AddPrivacyActivity.class).get(), 1);
        shows(privatePage(main), "Secret");
        assertEquals(1, PrivacyAlbumManager.getInstance().queryImages("Secret", true).size());
        // the two other photos go into the vault outside any album
        privatePage(main).findViewById(R.id.addButton).performClick();
        // The remaining a and b go into the vault outside any album, so they become the only loose
        // photo cells.
        addPhotos(next(main, AddPrivacyActivity.class).get(), 2);

        RecyclerView grid = grid(main, MediaAdapter.class);
        // A long press selects the album cell, and bottomRename opens the same name dialog.
        cellWith(grid, "Secret").performLongClick();
        AppHost.idle(200);
        main.findViewById(R.id.bottomRename).performClick();
        enterName("Trips");
        AppHost.idle(500);
        shows(privatePage(main), "Trips");
        assertNull(findText(privatePage(main), "Secret"));
        assertEquals(1, PrivacyAlbumManager.getInstance().queryImages("Trips", true).size());

        sort(main, R.id.orderAscending);
        // Ascending by date added shows the red photo first, and descending shows the blue one
        // first; the green photo sits inside the album.
        assertEquals(Color.RED, firstPhotoColor(grid(main, MediaAdapter.class)));
        sort(main, R.id.orderDescending);
        assertEquals(Color.BLUE, firstPhotoColor(grid(main, MediaAdapter.class)));
        // Sort option 5 is stored under "private_grid_sort_type".
        assertEquals(5, prefs().getInt("private_grid_sort_type", 0));

        // a folder taken into the vault reports its completion once
        String left = AppHost.photo("Pictures/Left/o.jpg", Color.GRAY, 1_600_000_000_000L).getParent();
        int[] completions = {0};
        // The callback only counts calls, so the assertion checks that completion is reported
        // exactly once.
        new ProgressTaskDialog(main, () -> completions[0]++).startProcessing(List.of(left));
        AppHost.idle(500);
        assertEquals(1, completions[0]);
    }

    /**
     * Changing the password asks for the old one first; switching the lock style to pattern
     * (a pattern is set on the way) makes the lock page ask for the pattern.
     */
    @Test
    public void securitySettings() throws Exception {
        givenPassword();
        // the device has a fingerprint sensor, with no fingerprint enrolled
        shadowOf(AppHost.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The shadow reports detected hardware; per the comment above, no fingerprint is enrolled.
        ShadowFingerprintManager sensor = Shadow.extract(AppHost.app().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        MainActivity main = main();
        unlock(main);
        privatePage(main).findViewById(R.id.toolbarMenu).performClick();
        tapMenu("Security settings");
        ActivityController<SecuritySettingActivity> settings = next(main, SecuritySettingActivity.class);
        settings.get().findViewById(R.id.fingerprintSwitch).performClick();
        // Without an enrolled fingerprint, the switch shows SettingsPermissionDialog and leaves
        // the setting off.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SettingsPermissionDialog);
        assertFalse(prefs().getBoolean("key_enable_fingerprint", false));
        ShadowDialog.getLatestDialog().dismiss();
        clock(1);

        settings.get().findViewById(R.id.changePasswordItem).performClick();
        Activity change = next(settings.get(), SetPasswordActivity.class).get();
        View lock = change.findViewById(R.id.uplock);
        // A change first asks for the current password; the wrong 4321 costs one attempt.
        type(lock, "4321");
        shows(lock, "Wrong password, 4 attempts left");
        type(lock, "1234");
        shows(lock, "Enter a new 4-digit password");
        // After the right one, the new 4321 is entered twice.
        type(lock, "4321");
        type(lock, "4321");
        assertTrue(change.isFinishing());
        assertEquals("4321", prefs().getString("password", null));

        settings.get().findViewById(R.id.patternItem).performClick();
        Activity other = next(settings.get(), SetPasswordActivity.class).get();
        lock = other.findViewById(R.id.uplock);
        // The pattern item first asks for the current password, now 4321.
        type(lock, "4321");
        shows(lock, "Draw a new unlock pattern");
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(other.isFinishing());
        // The pattern is stored as the dot indices in order, with 0, 1, 2, 5 giving "0125".
        assertEquals("0125", prefs().getString("pattern", null));
        // A second tap, now that a pattern exists, switches the lock style to 1.
        settings.get().findViewById(R.id.patternItem).performClick();
        assertEquals(1, prefs().getInt("key_lock_sytle", 0));
        assertTrue(settings.get().findViewById(R.id.patternIcon).isSelected());
        settings.pause().stop().destroy();

        // leaving the private tab locks it ("lock when leaving" is on by default)
        ((ViewGroup) main.findViewById(R.id.title_layout)).getChildAt(0).performClick();
        main.findViewById(R.id.privacy_tab).performClick();
        AppHost.idle(500);
        lock = main.findViewById(R.id.lock_view);
        shows(lock, "Draw your unlock pattern");
        draw(lock, 0, 1, 2, 5);
        AppHost.idle(500);
        // privatePage throws if the tab is still locked, so the call itself is the assertion.
        privatePage(main);
    }

    /** Draws a pattern through the given dots (0-8, row by row) on the lock view's grid. */
    static void draw(View lock, int... dots) {
        View grid = null;
        // Keeps the last view whose class simple name is PatternView.
        for (View view : MainFlow.views(lock)) {
            if (view.getClass().getSimpleName().equals("PatternView")) {
                grid = view;
            }
        }
        assertNotNull(grid);
        // Each dot's centre lies in a third of the smaller side. For a 300-pixel square the cell
        // is 100, so dot 5 (column 2, row 1) is at (250, 150).
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = cell * (dots[i] % 3) + cell / 2;
            float y = cell * (dots[i] / 3) + cell / 2;
            // The first dot gets ACTION_DOWN and the rest ACTION_MOVE, 10 ms apart. ACTION_UP
            // follows 5 ms after the last dot at the same point.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, y, 0));
            if (i == dots.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // The idle lets the pattern be checked before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
    }

    /** Types a name into the name dialog on screen and confirms it. */
    static void enterName(String name) {
        AppHost.idle(200);
        // The latest dialog is taken to be the name dialog the previous click opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(name);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        AppHost.idle(300);
    }

    /** Picks the newest {@code count} photos on AddPrivacyActivity's photo page and adds them. */
    static void addPhotos(Activity add, int count) {
        AppHost.idle(500);
        // Header rows are excluded, so the first count cells are the photos the picker lists
        // first.
        List<View> photos = cells(grid(add, GroupImageAdapter.class));
        for (int i = 0; i < count; i++) {
            photos.get(i).performClick();
        }
        add.findViewById(R.id.toolbar_action2).performClick();
        // The wait gives the adding time to finish before the screen must be finishing.
        AppHost.idle(1500);
        assertTrue(add.isFinishing());
    }

    /** Sorts the private grid by date added in the given order, through the page's menu. */
    static void sort(MainActivity main, int order) {
        privatePage(main).findViewById(R.id.toolbarMenu).performClick();
        tapMenu("Sort by  \u203a");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Option 5 is date added; the given order row and confirm follow, in that order.
        dialog.findViewById(R.id.sortOption5).performClick();
        dialog.findViewById(order).performClick();
        dialog.findViewById(R.id.confirmButton).performClick();
        AppHost.idle(800);
    }

    /** The grid's cell that shows {@code text}. */
    static View cellWith(RecyclerView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Returns the first attached child showing the text, otherwise throws an
            // AssertionError.
            if (findText(grid.getChildAt(i), text) != null) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + text);
    }

    /** The colour in the middle of the first photo cell (the cells without a text). */
    static int firstPhotoColor(RecyclerView grid) {
        for (View cell : cells(grid)) {
            // Photo cells show no text, which tells them apart from album cells.
            if (AppHost.texts(cell).isEmpty()) {
                // The cell is drawn into an ARGB bitmap and its centre pixel is returned as a
                // colour int, comparable with Color constants.
                Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
                cell.draw(new Canvas(bitmap));
                return bitmap.getPixel(cell.getWidth() / 2, cell.getHeight() / 2);
            }
        }
        throw new AssertionError("no photo");
    }
}
