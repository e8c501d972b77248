package com.prisario.gallery.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.lb.library.permission.PermissionSettingsDialog;
import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.LockActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.dialog.GalleryDialogs;
import app.gallery.actions.MediaActions;
import app.resources.R;
import app.ui.theme.ThemeColors;
import base.BaseDialog;
import data.AlbumManager;
import data.CursorMapper;
import device.DeviceUtil;
import event.DataChangeEvent;
import event.EventBus;
import event.GroupChangedEvent;
import event.PermissionEvent;
import eventbus.Subscribe;
import executor.BackgroundExecutor;
import option.ActionOption;
import permission.PermissionRequest;
import permission.PermissionUtil;
import skin.ThemeRegistry;
import theme.ThemeEvent;
import theme.ThemeListener;
import util.ToastUtil;

/**
 * Base of every gallery screen. On top of the create order of {@link BActivity} it registers the
 * screen with the event bus when it has {@link Subscribe} handlers, checks the storage permission,
 * drives the system bars, keeps track of the app's dialogs shown over it, locks privacy content
 * again on request, and runs the privacy and album operations that pages start on their host.
 * A privacy move that needs a password first, or a large delete that needs all-files access
 * first, is parked here and resumed when the user comes back with the password set or the
 * access granted.
 */
public abstract class BaseActivity extends BActivity implements ThemeListener {

    /** Full photo and video access (Android 13 and later). */
    public static final String[] MEDIA_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /** Access to the photos and videos the user picked (Android 14 and later). */
    public static final String[] VISUAL_SELECTED_PERMISSIONS = {
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED
    };

    /** Request code of the storage permission; the settings dialog reuses it. */
    private static final int REQUEST_STORAGE = 2000;
    /** Request code of the all-files access asked for before a large delete. */
    private static final int REQUEST_MANAGE_STORAGE = 2005;
    /** Request code of the camera permission asked for before the camera opens. */
    private static final int REQUEST_CAMERA = 2012;

    /**
     * Position, in this screen's list, of the item the preview shows; kept up to date by
     * onEntityUpdated overrides.
     */
    protected int previewPosition = -1;

    /**
     * True between onResume and onPause; lockIfNeeded uses it to decide between locking now and on
     * return.
     */
    private boolean resumed;
    private boolean busRegistered;
    private boolean themeRegistered;
    private boolean lockEnabled = true;
    /**
     * A lock asked for while the screen was not in front; onResume shows it once.
     */
    private boolean lockPending;
    /** Privacy move waiting for a password to be set. */
    private Runnable pendingPrivateMove;
    /** Delete waiting for all-files access. */
    private Runnable pendingDelete;

    /**
     * Callback handed along with a group choice (see GalleryDialogs.showChoiceDialog).
     */
    public interface Callback {
    }

    /**
     * The storage permissions the app asks for: photos and videos from Android 13, plus
     * user-selected access from Android 14 so a partial grant is possible; read and write external
     * storage below 13.
     */
    public static String[] getRequiredPermissions() {
        // Android 14: user-selected access is asked for together with full access, so the system
        // can offer a partial grant.
        if (Build.VERSION.SDK_INT >= 34) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED};
        }
        // Android 13: the media permissions take the place of read and write external storage.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus, theme and permission set-up is skipped, and onDestroy finds nothing registered
        // to undo.
        if (rootView == null) {
            // onPreCreate stopped the creation; the activity is finishing.
            return;
        }
        if (usesLifecycleEvents()) {
            EventBus.getInstance().register(this);
            busRegistered = true;
        }
        if (registersForEvents()) {
            ThemeRegistry.getInstance().addListener(this);
            themeRegistered = true;
        }
        // The answer arrives in onRequestPermissionsResult under REQUEST_STORAGE.
        if (shouldCheckPermissions() && !hasStorageAccess()) {
            PermissionRequest request = new PermissionRequest.PermissionBuilder(this, REQUEST_STORAGE, getRequiredPermissions())
                    .setDialogBuilder(GalleryDialogs.createTwoTitleBuilder(this))
                    .build();
            PermissionUtil.requestPermissions(request);
        }
    }

    /**
     * Whether this screen is registered with the event bus between onCreate and onDestroy. By
     * default it is; EventBus.register ignores a screen without {@link Subscribe} handlers, so
     * only screens that have them receive events.
     */
    protected boolean usesLifecycleEvents() {
        return true;
    }

    /**
     * Whether this screen follows theme changes while it is open; screens that do not get their
     * colours once, when they are built.
     */
    protected boolean registersForEvents() {
        // Off by default, so onDestroy has a listener to remove only when a subclass turns this
        // on.
        return false;
    }

    /**
     * Whether the storage permission is checked (and asked for) when the screen is created.
     */
    protected boolean shouldCheckPermissions() {
        return true;
    }

    /**
     * Whether lockIfNeeded may put the lock screen over this screen.
     */
    protected boolean usesLockScreen() {
        return true;
    }

    /**
     * Applies the theme's window colours: window background, status and navigation bars.
     */
    @Override
    public void onThemeChanged(ThemeEvent theme) {
        // Theme events other than ThemeColors are ignored.
        if (!(theme instanceof ThemeColors)) {
            return;
        }
        ThemeColors colors = (ThemeColors) theme;
        Window window = getWindow();
        window.setBackgroundDrawable(colors.getBaseDrawable());
        window.setStatusBarColor(colors.getStatusBarColor());
        // A light theme asks for dark status bar icons.
        getInsetsController().setAppearanceLightStatusBars(colors.isLight());
        applyNavigationBar(colors.getMode(), colors.isLight());
    }

    /**
     * Called by the preview with the item it now shows, so the screen can find it in its list.
     */
    public void onEntityUpdated(ImageEntity entity) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Cleared before showing, so a second resume does not open the lock screen again.
        if (lockPending) {
            lockPending = false;
            showLockScreen();
        }
        if (pendingPrivateMove != null) {
            // Cleared before running, so a move that parks itself again is not wiped out
            // afterwards.
            Runnable move = pendingPrivateMove;
            pendingPrivateMove = null;
            // The user is back from the password screens; without a password the move is dropped.
            if (MediaActions.hasPrivatePassword()) {
                move.run();
            }
        }
        // A delete is also taken here; onActivityResult for request 2005 comes before onResume and
        // has already taken it, so it never runs twice.
        runPendingDelete();
    }

    @Override
    protected void onPause() {
        // Cleared before super, so a lock asked for from here on waits for the next resume.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (busRegistered) {
            EventBus.getInstance().unregister(this);
            busRegistered = false;
        }
        if (themeRegistered) {
            ThemeRegistry.getInstance().removeListener(this);
            themeRegistered = false;
        }
        // App dialogs still showing would leak their windows.
        for (BaseDialog dialog : BaseDialog.getShowingDialogs(this)) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only while a delete is parked; with none, request 2005 falls through to nothing.
        if (requestCode == REQUEST_MANAGE_STORAGE && pendingDelete != null) {
            runPendingDelete();
        } else if (requestCode == REQUEST_STORAGE && shouldCheckPermissions() && hasStorageAccess()) {
            // Back from the app's settings page with the permission granted.
            onStorageGranted();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            if (isGranted(Manifest.permission.CAMERA)) {
                MediaActions.openCamera(this);
            } else {
                // The rationale's settings page returns under REQUEST_CAMERA, which
                // onActivityResult does not act on.
                showPermissionRationale(requestCode, Arrays.asList(permissions));
            }
        } else if (requestCode == REQUEST_STORAGE) {
            onPermissionsResult(requestCode, Arrays.asList(permissions));
        }
    }

    /**
     * Result of the storage permission request. A full or (from Android 14) partial media grant
     * reloads the media; a refusal shows the rationale.
     */
    public void onPermissionsResult(int requestCode, List<String> perms) {
        // Access is read again rather than from the grant results, so a partial grant on Android
        // 14 counts.
        if (hasStorageAccess()) {
            onStorageGranted();
        } else {
            showPermissionRationale(requestCode, perms);
        }
    }

    private void onStorageGranted() {
        EventBus.getInstance().post(new PermissionEvent());
        CursorMapper.getInstance().reload();
    }

    /**
     * Shown after a refusal: explains the permission and offers the app's settings page, which
     * returns to onActivityResult with the same request code.
     */
    public void showPermissionRationale(int requestCode, List<String> perms) {
        // A dialog shown over a finishing screen would outlive its window.
        if (isFinishing()) {
            return;
        }
        new PermissionSettingsDialog.PermissionDialogBuilder(this)
                .setDialogBuilder(GalleryDialogs.createViewDialogBuilder(this))
                .setRequestCode(requestCode)
                .build()
                .show();
    }

    /**
     * Opens the camera, asking for the camera permission first when it is missing.
     */
    public void requestCameraPermission() {
        if (isGranted(Manifest.permission.CAMERA)) {
            MediaActions.openCamera(this);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True with all-files access, with full or user-selected media access from Android 14, or with
     * every required permission below it.
     */
    private boolean hasStorageAccess() {
        // Android 11 and later: all-files access covers everything, whatever else is granted.
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            return true;
        }
        // A partial grant leaves the full media permissions denied but user-selected access
        // granted; either one is enough.
        if (Build.VERSION.SDK_INT >= 34) {
            return PermissionUtil.hasPermissions(this, MEDIA_PERMISSIONS)
                    || PermissionUtil.hasPermissions(this, VISUAL_SELECTED_PERMISSIONS);
        }
        return PermissionUtil.hasPermissions(this, getRequiredPermissions());
    }

    /**
     * Takes the parked delete, if any, and runs it when all-files access is now granted; without
     * the access it is dropped.
     */
    private void runPendingDelete() {
        // Cleared first, so the delete runs at most once, and a refusal drops it for good.
        Runnable delete = pendingDelete;
        pendingDelete = null;
        if (delete != null && DeviceUtil.hasAllFilesAccess()) {
            delete.run();
        }
    }

    /**
     * Makes the toolbar this screen's action bar; the screen shows its own title views, so the
     * action bar title is off.
     */
    protected void setActionBarToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    // ----- system bars -----

    private WindowInsetsControllerCompat getInsetsController() {
        Window window = getWindow();
        // A new controller on each call; nothing about the bars is kept in it.
        return new WindowInsetsControllerCompat(window, window.getDecorView());
    }

    public void hideStatusBar() {
        WindowInsetsControllerCompat controller = getInsetsController();
        // Hidden bars come back for a moment on a swipe from the edge, then hide again.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.statusBars());
    }

    public void showStatusBar() {
        getInsetsController().show(WindowInsetsCompat.Type.statusBars());
    }

    /**
     * Hides the navigation bar; a swipe from the edge shows it for a moment.
     */
    public void hideNavigationBar() {
        WindowInsetsControllerCompat controller = getInsetsController();
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.navigationBars());
    }

    public void showNavigationBar() {
        getInsetsController().show(WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * Hides status and navigation bar and lets the content use the whole screen.
     */
    public void hideAllSystemBars() {
        Window window = getWindow();
        // Content is drawn behind the bars; showStatusBar and showNavigationBar do not undo this.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        WindowInsetsControllerCompat controller = getInsetsController();
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * Colours the navigation bar; lightBackground asks for dark buttons on it.
     */
    public void applyNavigationBar(int color, boolean lightBackground) {
        getWindow().setNavigationBarColor(color);
        // Light navigation bar buttons exist from Android 8.0; below it only the colour is set.
        if (Build.VERSION.SDK_INT >= 26) {
            getInsetsController().setAppearanceLightNavigationBars(lightBackground);
        }
    }

    // ----- dialogs -----

    /**
     * The app dialog shown last over this screen that is still showing, or null.
     */
    public BaseDialog getTopDialog() {
        List<BaseDialog> dialogs = BaseDialog.getShowingDialogs(this);
        // The last dialog in the list is taken as the top one.
        return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
    }

    /**
     * Closes every app dialog and dialog fragment shown over this screen.
     */
    public void dismissAllDialogs() {
        for (BaseDialog dialog : BaseDialog.getShowingDialogs(this)) {
            // A failing dismiss must not keep the remaining dialogs open.
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
                // a dialog whose window is already gone
            }
        }
        // Fragment dialogs are left alone on a finishing or destroyed screen; state loss is
        // allowed because the state may already be saved.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    // ----- privacy lock -----

    /**
     * Puts the lock screen over this screen when a privacy password is set, so privacy content
     * needs unlocking again. A screen that is not in front locks when it comes back.
     */
    public void lockIfNeeded() {
        if (!usesLockScreen() || !MediaActions.hasPrivatePassword()) {
            return;
        }
        // A screen not in front locks on its next onResume.
        if (resumed) {
            showLockScreen();
        } else {
            lockPending = true;
        }
    }

    private void showLockScreen() {
        // The password is checked again, as it may be gone by the time a pending lock is shown.
        if (!isFinishing() && MediaActions.hasPrivatePassword()) {
            LockActivity.start(this);
        }
    }

    /**
     * Whether this screen still shows its content after a privacy action. Callers turn it off when
     * the action takes away the last item, so no follow-up prompt is shown over an emptied screen.
     */
    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    // ----- privacy moves -----

    /**
     * Moves the items into the privacy box and runs onDone when at least one moved. Without a
     * privacy password the move waits until one is set.
     */
    public void requestPermissionsForAction(List items, Runnable onDone, ActionOption... options) {
        // The null tag means no private album name is kept.
        MediaActions.moveToPrivateBox(this, items, null, success -> runIfDone(success, onDone), options);
    }

    /**
     * Parks a privacy move until a password exists; MediaActions calls this before it opens the
     * password screen. The move runs when the user comes back with a password set.
     */
    public void requestPermissionsWithCallbacks(List items, MediaActions.ResultCallback callback, ActionOption... options) {
        // Only one move is parked; a later call replaces it.
        pendingPrivateMove = () -> MediaActions.moveToPrivateBox(this, items, null, callback, options);
    }

    /**
     * Parks a delete until all-files access is granted; MediaActions calls this before it asks
     * for the access with request code 2005.
     */
    public void requestPermissionsWithCallback(List items, MediaActions.ResultCallback callback, ActionOption option) {
        // Only one delete is parked; a later call replaces it.
        pendingDelete = () -> MediaActions.deleteImagesChecked(this, items, callback, option);
    }

    /**
     * Moves the items into the privacy box; with keepAlbumName they go into the private album
     * named albumName there.
     */
    public void showNewGroupDialog(String albumName, List items, boolean keepAlbumName, Runnable onDone) {
        // Without keepAlbumName the items go in with no private album name.
        String tag = keepAlbumName ? albumName : null;
        if (!MediaActions.hasPrivatePassword()) {
            // The whole call is parked and made again on return, so the password is checked again
            // then.
            pendingPrivateMove = () -> showNewGroupDialog(albumName, items, keepAlbumName, onDone);
            SetPasswordActivity.startSetPassword(this);
            return;
        }
        MediaActions.moveToPrivateBox(this, items, tag, success -> runIfDone(success, onDone));
    }

    /**
     * Moves whole albums into the privacy box: the images of each album go into a private album of
     * the same name. onDone runs once every album was handled.
     */
    public void trashImages(List groups, List images, Runnable onDone) {
        if (!MediaActions.hasPrivatePassword()) {
            pendingPrivateMove = () -> trashImages(groups, images, onDone);
            SetPasswordActivity.startSetPassword(this);
            return;
        }
        // Insertion order keeps the albums in the order their first image appears.
        Map<String, List<ImageEntity>> byAlbum = new LinkedHashMap<>();
        List<ImageEntity> loose = new ArrayList<>();
        for (Object item : images) {
            ImageEntity image = (ImageEntity) item;
            // Images whose bucket matches none of the given groups are moved together, without an
            // album name.
            GroupEntity owner = findAlbumOf(groups, image);
            if (owner == null) {
                loose.add(image);
            } else {
                // Keyed by bucket name, so groups with the same name become one step.
                List<ImageEntity> list = byAlbum.get(owner.getBucketName());
                if (list == null) {
                    list = new ArrayList<>();
                    byAlbum.put(owner.getBucketName(), list);
                }
                list.add(image);
            }
        }
        List<Runnable> steps = new ArrayList<>();
        // One-element array so the step callbacks can share and update the flag.
        boolean[] anyMoved = new boolean[1];
        for (Map.Entry<String, List<ImageEntity>> entry : byAlbum.entrySet()) {
            // Steps run one at a time: each starts the next from the callback of its own move.
            steps.add(() -> moveStep(entry.getValue(), entry.getKey(), steps, anyMoved, onDone));
        }
        if (!loose.isEmpty()) {
            steps.add(() -> moveStep(loose, null, steps, anyMoved, onDone));
        }
        // Neither albums nor loose images, so nothing to move.
        if (steps.isEmpty()) {
            ToastUtil.show(this, R.string.album_empty_tips);
            return;
        }
        // Removed before it runs, so the list holds only the steps still to come.
        steps.remove(0).run();
    }

    /**
     * Moves one album's images, then starts the next step; after the last one onDone runs if
     * anything moved.
     */
    private void moveStep(List<ImageEntity> images, String tag, List<Runnable> steps, boolean[] anyMoved, Runnable onDone) {
        MediaActions.moveToPrivateBox(this, images, tag, success -> {
            // One successful album is enough for onDone to run at the end.
            anyMoved[0] |= success;
            if (!steps.isEmpty()) {
                steps.remove(0).run();
            } else {
                // Reached by the last step only, so onDone runs at most once.
                runIfDone(anyMoved[0], onDone);
            }
        });
    }

    private static GroupEntity findAlbumOf(List groups, ImageEntity image) {
        for (Object item : groups) {
            GroupEntity group = (GroupEntity) item;
            // The first group with the image's bucket id wins.
            if (group.getBucketId() == image.getBucketId()) {
                return group;
            }
        }
        return null;
    }

    private static void runIfDone(boolean success, Runnable onDone) {
        if (success && onDone != null) {
            onDone.run();
        }
    }

    // ----- album operations -----

    /**
     * Removes albums whose media were just deleted: their emptied folders are deleted and the album
     * lists reload.
     */
    public void moveImages(List groups, MediaActions.ResultCallback callback) {
        moveImagesInBackground(groups, false, callback);
    }

    /**
     * Removes the albums on the background executor, like moveImages; showToast reports the
     * removal to the user.
     */
    public void moveImagesInBackground(List groups, boolean showToast, MediaActions.ResultCallback callback) {
        // Copied so the caller may change its list while the background loop runs.
        List copy = new ArrayList(groups);
        BackgroundExecutor.getExecutor().execute(() -> {
            for (Object item : copy) {
                deleteEmptyFolder((GroupEntity) item);
            }
            EventBus.getInstance().post(new GroupChangedEvent());
            EventBus.getInstance().post(DataChangeEvent.of(0));
            // The toast and callback have to run on the UI thread; the callback always gets true.
            runOnUiThread(() -> {
                if (showToast) {
                    ToastUtil.show(this, R.string.delete_success);
                }
                if (callback != null) {
                    callback.onResult(true);
                }
            });
        });
    }

    private static void deleteEmptyFolder(GroupEntity group) {
        String path = group.getAlbumPath();
        if (path == null || path.isEmpty()) {
            return;
        }
        File folder = new File(path);
        // list() gives null when the path is not a directory or cannot be read; such a folder
        // stays.
        String[] left = folder.list();
        // Only a folder with nothing left in it goes away.
        if (folder.isDirectory() && left != null && left.length == 0) {
            // The delete result is not checked; a folder that stays is still reported as removed.
            folder.delete();
        }
    }

    /**
     * Takes the items out of their groups into target on the background executor (an empty
     * target, group id 0, is the top level): an album, or a group from elsewhere, moves into
     * target; a group that already sits in target is ungrouped, what it holds moving into target
     * and the group itself going away.
     */
    public void moveToGroupAsync(GroupEntity target, List albums, MediaActions.ResultCallback callback) {
        List copy = new ArrayList(albums);
        BackgroundExecutor.getExecutor().execute(() -> {
            AlbumManager manager = AlbumManager.getInstance();
            // A target that is neither a group nor has a positive group id counts as the top
            // level, id 0.
            int targetId = target.isGroup() || target.getGroupId() > 0 ? target.getGroupId() : 0;
            List items = new ArrayList();
            for (Object item : copy) {
                GroupEntity entity = (GroupEntity) item;
                // Children are read before the group is deleted, as they may not be found
                // afterwards.
                if (entity.isGroup() && entity.getParentId() == targetId) {
                    items.addAll(manager.getChildren(entity));
                    manager.deleteGroup(entity);
                } else {
                    items.add(entity);
                }
            }
            // Everything moves in one call, the lifted children together with the other items.
            manager.moveItems(items, target);
            EventBus.getInstance().post(new GroupChangedEvent());
            if (callback != null) {
                runOnUiThread(() -> callback.onResult(true));
            }
        });
    }
}
