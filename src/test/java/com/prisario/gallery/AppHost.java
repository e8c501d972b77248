package com.prisario.gallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.album.GroupManager;
import data.AlbumManager;
import data.BucketIds;
import data.CursorMapper;
import mediastore.MediaProviderStandIn;

/**
 * The host's part of a run under Robolectric, which stands in for the device: emulated storage
 * with the media provider stand-in, the user's answers to the system permission prompt, the
 * launcher starting the app, and reading the screen back.
 */
public final class AppHost {

    /**
     * The older storage permissions and the newer media ones are listed together, so whichever set
     * the app asks for is covered.
     */
    public static final String[] MEDIA_PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's storage folder, one for every test of this JVM (the app keeps paths in statics). */
    private static File deviceStorage;

    /**
     * Emptied, mounted emulated storage with the media provider stand-in registered. The process
     * is new ({@link FreshProcess}); the album paths the app read at class loading follow the
     * storage folder and the media read before it was set up are dropped.
     */
    public static File storage() {
        // There is one folder per JVM because the app keeps paths in statics; later calls reuse
        // it.
        if (deviceStorage == null) {
            try {
                deviceStorage = Files.createTempDirectory("device-storage").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // Files from earlier tests would otherwise show up as media.
        deleteContents(deviceStorage);
        ShadowEnvironment.setExternalStorageDirectory(deviceStorage.toPath());
        // the public folders (DCIM...) lie on the same emulated storage
        ShadowEnvironment.setExternalStoragePublicDirectory(deviceStorage.toPath());
        storagePaths(deviceStorage.getAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Permission and app-op checks look up the package by uid.
        shadowOf(app().getPackageManager()).setPackagesForUid(Process.myUid(), app().getPackageName());
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        File dir = Environment.getExternalStorageDirectory();
        StorageManager storage = app().getSystemService(StorageManager.class);
        // Without the reset, every call would add one more primary volume.
        shadowOf(storage).resetStorageVolumeList();
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", dir, "Internal storage",
                UserHandle.getUserHandleForUid(Process.myUid()), Environment.MEDIA_MOUNTED)
                .setIsPrimary(true).setIsEmulated(true).build());
        ShadowEnvironment.addExternalDir("emulated");
        // Every test starts without all-files access.
        setAllFilesAccess(false);
        return dir;
    }

    private static void storagePaths(String root) {
        // These paths are fixed when the class loads, from whatever storage was current then. The
        // bucket ids below are derived from them, so they are reset in this order.
        GroupManager.cameraPath = root + "/DCIM/Camera";
        GroupManager.screenshotsPath = root + "/DCIM/Screenshots";
        GroupManager.pictureScreenshotsPath = root + "/Pictures/Screenshots";
        GroupManager.collagesPath = root + "/DCIM/Collages";
        GroupManager.picturesPath = root + "/DCIM/Pictures";
        GroupManager.downloadsPath = root + "/" + Environment.DIRECTORY_DOWNLOADS;
        AlbumManager.cameraBucketId = BucketIds.of(GroupManager.cameraPath);
        AlbumManager.picturesBucketId = BucketIds.of(GroupManager.picturesPath);
        AlbumManager.downloadsBucketId = BucketIds.of(GroupManager.downloadsPath);
        AlbumManager.screenshotsBucketId = BucketIds.of(GroupManager.screenshotsPath);
        AlbumManager.collagesBucketId = BucketIds.of(GroupManager.collagesPath);
        // Media read before this setup is dropped.
        CursorMapper.getInstance().clear();
    }

    private static void deleteContents(File folder) {
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteContents(child);
                // A folder is deleted only after its contents, since a directory must be empty to
                // delete.
                child.delete();
            }
        }
    }

    /** What the user grants on the system prompt; all-files access is the settings switch. */
    public static void grantStorage(boolean allFiles) {
        // The media permissions are granted whatever {@code allFiles} is.
        shadowOf(app()).grantPermissions(MEDIA_PERMISSIONS);
        setAllFilesAccess(allFiles);
    }

    /** The "all files access" switch of the system settings page. */
    public static void setAllFilesAccess(boolean allowed) {
        AppOpsManager appOps = app().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                app().getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Writes a small photo (PNG or JPEG by the name's extension) dated {@code time}. */
    public static File photo(String relativePath, int color, long time) {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // One white pixel at (0, 0) means the photo is never a single flat colour.
        bitmap.setPixel(0, 0, Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(relativePath.endsWith(".png") ? Bitmap.CompressFormat.PNG
                    : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The modification time serves as the photo's date, so tests give each photo a distinct
        // time to fix the order.
        file.setLastModified(time);
        return file;
    }

    /** Copies a folder of photos and videos into storage: its sub-folders become albums. */
    public static int copyInto(File folder) throws IOException {
        int count = 0;
        File[] children = folder.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            count += copyTree(child, new File(Environment.getExternalStorageDirectory(),
                    isStandardFolder(child.getName()) ? child.getName() : "Pictures/" + child.getName()));
        }
        return count;
    }

    private static boolean isStandardFolder(String name) {
        return name.equals(Environment.DIRECTORY_DCIM) || name.equals(Environment.DIRECTORY_PICTURES)
                || name.equals(Environment.DIRECTORY_MOVIES) || name.equals(Environment.DIRECTORY_DOWNLOADS);
    }

    private static int copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            int count = 0;
            for (File child : from.listFiles()) {
                count += copyTree(child, new File(to, child.getName()));
            }
            return count;
        }
        to.getParentFile().mkdirs();
        // Files.copy throws if the target already exists.
        Files.copy(from.toPath(), to.toPath());
        // The source's time is kept, since it dates the media.
        to.setLastModified(from.lastModified());
        return 1;
    }

    /** Starts the app as the launcher does and returns the first screen. */
    public static Activity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // Only intents naming a component can be started here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle(200);
        return controller.get();
    }

    /** The user's answer to the last system permission prompt of {@code activity}. */
    public static boolean answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            // false means the activity asked for nothing.
            return false;
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            // Permissions are granted before the callback, so checks made inside it already see
            // them.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        Intent prompt = shadowOf(activity).peekNextStartedActivity();
        if (prompt != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(prompt.getAction())) {
            // The prompt is taken off the queue so it does not show among the app's own starts.
            shadowOf(activity).getNextStartedActivity();
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle(200);
        return true;
    }

    /** Follows the next screen that {@code from} started, if any. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next != null && next.getComponent() == null) {
            // An intent with no component goes to another app and is not followed.
            System.out.println("the app asked another app for: " + next);
            return null;
        }
        return next == null ? null : start(next);
    }

    /** Lets the main looper and the app's background threads run for {@code millis} of clock time. */
    public static void idle(long millis) {
        // The wait runs at least 50 ms. Each pass moves the looper 20 ms and sleeps 10 ms of real
        // time, so the looper clock may run up to about twice the wall clock.
        long end = System.currentTimeMillis() + Math.max(millis, 50);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        // This runs whatever is due at the end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until {@code done} holds or {@code millis} pass; returns whether it held. */
    public static boolean idleUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any wait, so it returns at once if it already holds.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idle(50);
        }
        return true;
    }

    /** The texts of the visible text views under {@code root}, in drawing order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        for (TextView view : MainFlow.all(root, TextView.class)) {
            if (view.getText().length() > 0) {
                out.add(view.getText().toString());
            }
        }
        return out;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Before layout the decor is 0×0, and createBitmap needs at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
