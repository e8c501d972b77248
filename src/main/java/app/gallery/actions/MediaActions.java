/*
 * Static helpers that turn gallery requests into work: intents for set-as, wallpaper, share, view,
 * edit and camera, and batch file jobs for private box, recycle, restore, delete, move, copy,
 * rename and purge. Each batch job wraps the entities in ImageTask items. A task listener first
 * writes a target path into each entity in onItemPrepare, then, per success, rewrites the entity's
 * path and updates AlbumManager, the trash store and ImageRepository in onItemFinished. A result
 * listener then reports through ResultCallback, a toast and an EventBus DataChangeEvent, and
 * TaskManager runs the task. Callers' entities are mutated in place.
 */
package app.gallery.actions;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import app.resources.ResourceIds3;

import bb.StorageUtil;

import com.prisario.appwall.GiftEntity;
import com.prisario.file.entity.OperationParam;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetPasswordActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.activity.VideoCutActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.lb.library.AndroidUtil;

import app.player.PlaybackController;

import app.dialog.AutoDismissDialog;
import app.dialog.GalleryDialogs;

import option.ActionOption;
import callback.PermissionCallback;
import callback.WallpaperCallback;

import app.resources.Messages;

import app.album.AdLauncher;
import app.album.GroupManager;

import ia.AppInstallUtil;
import util.FileNameUtil;
import util.ListUtil;
import util.MiuiUtil;
import util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import data.AlbumManager;
import data.CursorMapper;

import event.DataChangeEvent;
import event.EventBus;
import event.SortTypeChangeEvent;

import o0.ShortcutCreator;

import app.media.PhotoEditorLauncher;

import appwall.AppWallManager;

import image.ImageLoader;

import permission.PermissionUtil;

import u3.GiftInstaller;

import v4.ImageRepository;
import theme.TaskManager;

import w4.ImageItem;
import w4.ImageItemCopy;
import w4.ImageItemMove;
import w4.ImageItemRename;
import w4.ImageItemWithTrash;
import w4.ImageTask;
import w4.TaskItem;

import executor.BackgroundExecutor;

import x4.ImageTaskListener;

import app.file.dialog.OperationDialogLauncher;

import media.AlbumPathUtil;
import device.DeviceUtil;
import z4.ImagePathUtil;

public abstract class MediaActions {
    /** Callback to notify the result of the operation. */
    public interface ResultCallback {
        /**
         * Receives whether the operation counts as successful; each caller below defines its own
         * threshold, such as any success or all items.
         */
        void onResult(boolean success);
    }

    /**
     * Opens the system "set as" chooser for one image with request code 7; a missing handler or
     * other launch error is printed and ignored.
     */
    public static void attachImage(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", imageEntity.getOrientation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A media-store URI is used only for non-private items, and on Android 12 and later only
        // with all-files access; every other case falls back to a file URI built from the path.
        Uri uri = !imageEntity.isPrivate() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || DeviceUtil.hasAllFilesAccess())
                ? MediaUriUtils.getImageUriByPath(activity, imageEntity.getPath())
                : MediaUriUtils.getFileUri(activity, imageEntity.getPath());
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(ResourceIds3.set_as)), 7);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When MiuiUtil.isMiui() reports true, tries an explicit wallpaper-detail component first; if
     * starting it throws, falls through to the generic four-choice dialog.
     */
    public static void setWallpaperMiui(BaseActivity activity, ImageEntity imageEntity, ActionOption mediaItem) {
        if (MiuiUtil.isMiui()) {
            try {
                Uri uri = MediaUriUtils.getFileUri(activity, imageEntity.getPath());
                ComponentName componentName = new ComponentName("com.android.thememanager", "com.android.thememanager.activity.WallpaperDetailActivity");
                Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.setComponent(componentName);
                activity.startActivity(intent);
                // Returning here skips the dialog once the explicit component has started.
                return;
            } catch (Exception ignored) {
                // fallback to generic wall dialog
            }
        }
        GalleryDialogs.showConfirmDialog(activity, mediaItem, new WallpaperCallback() {

            @Override
            public void onSetSelected() {
                // The "set as" choice reuses the system chooser instead of setting the wallpaper
                // directly.
                attachImage(activity, imageEntity);
            }

            @Override
            public void onHomeSelected() {
                SetWallpaperActivity.setHomeOnly(activity, imageEntity);
            }

            @Override
            public void onLockSelected() {
                SetWallpaperActivity.setLockOnly(activity, imageEntity);
            }

            @Override
            public void onBothSelected() {
                SetWallpaperActivity.setHomeAndLock(activity, imageEntity);
            }
        });
    }

    /**
     * True if either a password or a pattern is stored; one of the two is enough.
     */
    public static boolean hasPrivatePassword() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getPassword()) || !TextUtils.isEmpty(SettingsStore.getInstance().getPattern());
    }

    /**
     * Needs both a question and an answer; either one empty gives false.
     */
    public static boolean hasRecoveryInfo() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getQuestion()) && !TextUtils.isEmpty(SettingsStore.getInstance().getAnswer());
    }

    /**
     * Moves entities into the private box after checking that a password or pattern exists.
     * Without one, the arguments go to the activity, password setup opens, and false is returned
     * with nothing moved. Otherwise true means the task was submitted, not that any item moved.
     */
    public static boolean moveToPrivateBox(BaseActivity activity, final List imageEntities, final String tag, final ResultCallback resultCallback, final ActionOption... mediaItem) {
        if (!hasPrivatePassword()) {
            activity.requestPermissionsWithCallbacks(imageEntities, resultCallback, mediaItem);
            SetPasswordActivity.startSetPassword(activity);
            return false;
        }
        final List taskItems = new ArrayList();
        for (ImageEntity imageEntity : (List<ImageEntity>) imageEntities) {
            taskItems.add(new ImageItemWithTrash(imageEntity));
        }
        ImageTask task = new ImageTask(activity, taskItems);
        // Only the first option, if any, supplies the dark-mode flag.
        if (mediaItem != null && mediaItem.length >= 1) {
            task.setDarkMode(mediaItem[0].isDarkMode());
        }
        task.setForceMode(true);
        task.setTaskListener(new ImageTaskListener() {

            @Override
            public void onItemFinished(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    String sourcePath = imageEntity.getPath();
                    // The copy and the live entity are both handed over before the fields below
                    // change.
                    PlaybackController.getInstance().removeEntities(imageEntity.copy(), imageEntity);
                    // The album row is deleted while the entity still has its public path;
                    // original path, private time and new path are set afterwards and stored in
                    // the trash manager.
                    AlbumManager.getInstance().deleteImage(imageEntity);
                    imageEntity.setOriginalPath(sourcePath);
                    imageEntity.setPrivateTime(System.currentTimeMillis());
                    imageEntity.setPath(imageEntity.getTargetPath());
                    // An empty or null tag keeps the existing title.
                    if (!TextUtils.isEmpty(tag)) {
                        imageEntity.setTitle(tag);
                    }
                    trash.TrashManager.getInstance().insertImage(imageEntity);
                    ImageRepository.getInstance().notifyAdded(imageEntity.getTargetPath());
                    ImageRepository.getInstance().notifyDeleted(sourcePath);
                }
            }

            @Override
            public void onItemPrepare(Context context, TaskItem taskItem) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                // The second argument is 1 for images and 3 for anything else; the private
                // location is derived from the current path.
                imageEntity.setTargetPath(ImagePathUtil.getPrivatePath(context, imageEntity.getPath(), imageEntity.isImage() ? 1 : 3));
            }
        });
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    resultCallback.onResult(success > 0);
                }
                if (success > 0) {
                    // A lock-enabled activity that is not already a privacy screen gets the
                    // auto-dismiss dialog instead of a toast.
                    if (activity.isLockEnabled() && !(activity instanceof BasePrivacyActivity)) {
                        AutoDismissDialog autoDismissDialog = new AutoDismissDialog(activity);
                        autoDismissDialog.setOptions(mediaItem);
                        autoDismissDialog.show();
                    } else {
                        ToastUtil.show(activity, ResourceIds3.move_private_success);
                    }
                    EventBus.getInstance().post(DataChangeEvent.of(6));
                } else {
                    ToastUtil.show(activity, ResourceIds3.move_private_failed);
                }
            }
        });
        TaskManager.getInstance().submit(task);
        return true;
    }

    /**
     * Returns the entity to the calling activity as its result and closes the activity.
     */
    public static void returnImageResult(BaseActivity activity, ImageEntity imageEntity) {
        Intent intent = new Intent();
        Uri uri = null;
        try {
            // Builds a media-store content URI from the media id, using the images or video
            // collection by type; any exception leaves uri null.
            uri = ContentUris.withAppendedId(imageEntity.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageEntity.getMediaId());
        } catch (Exception ignored) {
        }
        // A media id of 0 means no media-store row, so a file URI from the path is used instead.
        if (imageEntity.getMediaId() == 0 || uri == null) {
            intent.setData(Uri.fromFile(new File(imageEntity.getPath())));
        } else {
            intent.setData(uri);
        }
        try {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.setResult(Activity.RESULT_OK, intent);
            AndroidUtil.end(activity);
        } catch (Exception e) {
            // If setting the result fails, a toast is shown and an empty OK result is returned so
            // the activity still closes.
            ToastUtil.show(activity, Messages.failed);
            activity.setResult(Activity.RESULT_OK, new Intent());
            AndroidUtil.end(activity);
        }
    }

    public static void cutVideo(BaseActivity activity, ImageEntity imageEntity) {
        // The video cutter opens only through the interstitial's continuation.
        AdLauncher.showFeaturesInterstitial(activity, () -> openVideoCut(activity, imageEntity));
    }

    /**
     * Returns true at once; the hidden flag is applied later on a background thread.
     */
    public static boolean setHiddenWithToast(Context context, final List entities, final boolean z) {
        BackgroundExecutor.getExecutor().execute(() -> applyHidden(entities, z, context));
        return true;
    }

    public static void setWallpaper(BaseActivity activity, ImageEntity imageEntity) {
        setWallpaperMiui(activity, imageEntity, null);
    }

    public static void confirmDeleteWithDialog(BaseActivity activity, final List entities, final ResultCallback resultCallback, ActionOption mediaItem) {
        // The dialog's confirm action ignores the view and deletes permanently, passing a null
        // option, so no dark-mode setting reaches the task.
        GalleryDialogs.showListDialog(activity, entities, resultCallback, mediaItem, view1 -> deleteImagesFromMenu(activity, entities, resultCallback, view1));
    }

    /**
     * Permanently deletes files through one ImageTask.
     */
    public static void deleteImagesNow(final Context context, final List entities, final ResultCallback resultCallback, ActionOption mediaItem) {
        // One-element array so the failure lambda can set a flag the result listener reads, since
        // captured locals must be effectively final.
        final boolean[] needErase = new boolean[]{false};
        final List taskItems = new ArrayList();
        ImageTask task = new ImageTask(context, taskItems);
        if (mediaItem != null) {
            task.setDarkMode(mediaItem.isDarkMode());
        }
        for (ImageEntity imageEntity : (List<ImageEntity>) entities) {
            taskItems.add(new ImageItem(imageEntity));
        }
        task.setTaskListener(new ImageTaskListener() {

            @Override
            public void onItemFinished(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    PlaybackController.getInstance().removeEntities(imageEntity.copy(), imageEntity);
                    // Private or recycled items exist only in the trash store, so only that entry
                    // is removed; other items leave the album store and the repository.
                    if (imageEntity.isPrivate() || imageEntity.isRecycled()) {
                        trash.TrashManager.getInstance().deleteByPath(imageEntity.getPath());
                    } else {
                        AlbumManager.getInstance().deleteImage(imageEntity);
                        ImageRepository.getInstance().notifyDeleted(imageEntity.getPath());
                    }
                }
            }

            @Override
            public void onItemPrepare(Context context, TaskItem taskItem) {
            }
        });
        // For each failed item, an unreadable file under partial media access may still have its
        // entry removed and the flag set.
        task.setOnItemFailedListener(taskItem2 -> removeUnreadableEntry(context, needErase, taskItem2));
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    // Success means every item was deleted or at least one unreadable entry was
                    // dropped. With 3 entities, 2 successes and no dropped entry, the callback
                    // gets false while the toast still says success, because success > 0.
                    resultCallback.onResult(success == entities.size() || needErase[0]);
                }
                if (success > 0 || needErase[0]) {
                    ToastUtil.show(context, ResourceIds3.delete_success);
                    EventBus.getInstance().post(DataChangeEvent.of(8));
                } else {
                    ToastUtil.show(context, ResourceIds3.delete_failed);
                }
            }
        });
        TaskManager.getInstance().submit(task);
    }

    /**
     * Moves files into a group's album folder. If hasEnoughSpace fails it returns without a task
     * or callback.
     */
    public static void moveImagesToAlbum(final Context context, final List entities, final GroupEntity group, final ResultCallback resultCallback) {
        if (!FileUtils.hasEnoughSpace(context, entities, group.getAlbumPath())) {
            return;
        }
        final List taskItems = new ArrayList();
        for (ImageEntity imageEntity : (List<ImageEntity>) entities) {
            taskItems.add(new ImageItemMove(imageEntity));
        }
        // A path that is not yet an existing directory gets a trailing separator, so "/x/New"
        // becomes "/x/New/" before targets are derived from it.
        String albumPath = new File(group.getAlbumPath()).isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
        ImageTask task = new ImageTask(context, taskItems).setDialogLauncher(new OperationDialogLauncher());
        task.setTaskListener(new ImageTaskListener() {

            @Override
            public void onItemPrepare(Context context2, TaskItem taskItem) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                imageEntity.setTargetPath(AlbumPathUtil.getTargetPath(imageEntity.getPath(), albumPath));
            }

            @Override
            public void onItemFinished(Context context2, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    String sourcePath = imageEntity.getPath();
                    String destPath = imageEntity.getTargetPath();
                    imageEntity.setPath(destPath);
                    // The moved file is touched after the path switch, so the new location is
                    // updated.
                    FileUtils.touchFile(imageEntity.getPath());
                    imageEntity.setBucketId(AlbumPathUtil.getBucketId(group.getAlbumPath()));
                    imageEntity.setBucketName(group.getBucketName());
                    // A group with no path is new: the first success sets its sort values, album
                    // type and path and inserts it. After that its path is non-empty, so later
                    // items skip this.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(GroupManager.getCurrentCount());
                        group.setDefaultSort(GroupManager.getCurrentCount());
                        group.setAlbumType(1);
                        group.setPath(destPath);
                        AlbumManager.getInstance().insertGroup(group);
                    }
                    // Looked up after any insertion so a new group has its id.
                    imageEntity.setGroupId(AlbumManager.getInstance().getGroupId(group));
                    // updatePath needs the old path to find the existing row.
                    AlbumManager.getInstance().updatePath(imageEntity, sourcePath);
                    ImageRepository.getInstance().notifyMoved(sourcePath, destPath);
                }
            }
        });
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    resultCallback.onResult(success > 0);
                }
                if (success > 0) {
                    // The success count is passed to the string resource as text.
                    ToastUtil.showText(context, context.getString(ResourceIds3.move_success_count, "" + success));
                    EventBus.getInstance().post(DataChangeEvent.of(4));
                } else {
                    ToastUtil.show(context, ResourceIds3.album_operation_failed);
                }
            }
        });
        TaskManager.getInstance().submit(task);
    }

    /**
     * Copies files into a group's album folder and stores each copy as a new row; the source
     * entities keep their paths and ids.
     */
    public static void copyImagesToAlbum(final Context context, final List entities, final GroupEntity group, final ResultCallback resultCallback) {
        if (!FileUtils.hasEnoughSpace(context, entities, group.getAlbumPath())) {
            return;
        }
        final List taskItems = new ArrayList();
        for (ImageEntity imageEntity : (List<ImageEntity>) entities) {
            taskItems.add(new ImageItemCopy(imageEntity));
        }
        // Same trailing-separator rule as in moveImagesToAlbum for folders that are not
        // directories yet.
        String albumPath = new File(group.getAlbumPath()).isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
        ImageTask task = new ImageTask(context, taskItems).setDialogLauncher(new OperationDialogLauncher());
        task.setTaskListener(new ImageTaskListener() {

            @Override
            public void onItemPrepare(Context context2, TaskItem taskItem) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                imageEntity.setTargetPath(AlbumPathUtil.getTargetPath(imageEntity.getPath(), albumPath));
            }

            @Override
            public void onItemFinished(Context context2, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    String sourcePath = imageEntity.getPath();
                    String destPath = imageEntity.getTargetPath();
                    // The copy is stored as a new entry, so its id is reset
                    ImageEntity copyEntity = imageEntity.copy();
                    copyEntity.setPath(destPath);
                    copyEntity.setBucketId(AlbumPathUtil.getBucketId(group.getAlbumPath()));
                    copyEntity.setBucketName(group.getBucketName());
                    copyEntity.setId(0L);
                    // Same first-item group creation as in moveImagesToAlbum.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(GroupManager.getCurrentCount());
                        group.setDefaultSort(GroupManager.getCurrentCount());
                        group.setAlbumType(1);
                        group.setPath(destPath);
                        AlbumManager.getInstance().insertGroup(group);
                    }
                    AlbumManager.getInstance().insertImage(copyEntity);
                    ImageRepository.getInstance().notifyInserted(destPath, CursorMapper.toContentValues(copyEntity));
                }
            }
        });
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    resultCallback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.showText(context, context.getString(ResourceIds3.copy_success_count, "" + success));
                    EventBus.getInstance().post(DataChangeEvent.of(5));
                } else {
                    ToastUtil.show(context, ResourceIds3.album_operation_failed);
                }
            }
        });
        TaskManager.getInstance().submit(task);
    }

    /**
     * Rename without force; a fallback pass may still run from the result listener.
     */
    public static boolean renameImage(Context context, ImageEntity imageEntity, String newName, ActionOption mediaItem, ResultCallback resultCallback) {
        return renameImageWithFallback(context, imageEntity, newName, false, mediaItem, resultCallback);
    }

    /**
     * Renames one entity. Returns false only when a file with the new name already exists;
     * otherwise true means the task was submitted.
     */
    public static boolean renameImageWithFallback(Context context, ImageEntity imageEntity, String newName, boolean force, ActionOption mediaItem, ResultCallback resultCallback) {
        boolean[] needErase = new boolean[]{false};
        String suffix = FileNameUtil.getExtension(imageEntity.getPath(), true);
        // Checks the parent folder for newName plus the current extension. For "/a/b/IMG.jpg"
        // renamed to "Trip", the check is on "/a/b/Trip" plus what getExtension returns for the
        // old path.
        if (new File(new File(imageEntity.getPath()).getParent() + File.separator + newName + suffix).exists()) {
            ToastUtil.show(context, ResourceIds3.rename_file_exists);
            return false;
        }
        List taskItems = new ArrayList();
        // The target path is set here because this task's onItemPrepare is empty.
        imageEntity.setTargetPath(AlbumPathUtil.getRenamedPath(imageEntity.getPath(), newName));
        taskItems.add(new ImageItemRename(imageEntity));
        ImageTask task = new ImageTask(context, taskItems);
        if (mediaItem != null) {
            task.setDarkMode(mediaItem.isDarkMode());
        }
        task.setTaskListener(new ImageTaskListener() {

            // Records the scanned media id only if the scan result still matches the entity's
            // current path.
            private static void updateMediaId(ImageEntity renamed, String scannedPath, Uri uri) {
                if (scannedPath.equals(renamed.getPath())) {
                    renamed.setMediaId(ContentUris.parseId(uri));
                }
            }

            @Override
            public void onItemFinished(Context context2, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity renamed = (ImageEntity) taskItem.getData();
                    String oldPath = renamed.getPath();
                    renamed.setPath(renamed.getTargetPath());
                    // updatePath runs after setPath, with the old path to find the row.
                    AlbumManager.getInstance().updatePath(renamed, oldPath);
                    ImageRepository.getInstance().notifyRenamed(oldPath, renamed.getTargetPath());
                    FileUtils.touchFile(renamed.getPath());
                    // Rescans the new file so the media id can be refreshed asynchronously through
                    // updateMediaId.
                    MediaScannerConnection.scanFile(context2, new String[]{renamed.getPath()}, null, (path, uri) -> updateMediaId(renamed, path, uri));
                }
            }

            @Override
            public void onItemPrepare(Context context2, TaskItem taskItem) {
            }
        });
        task.setForceMode(force);
        // Cancelling sets the flag, which blocks the forced retry below.
        task.setOnCancelListener(() -> markFlag(needErase));
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    // On a failed first pass that is then retried, the callback has already
                    // received false before the retry reports again.
                    resultCallback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.showText(context, context.getString(ResourceIds3.rename_success));
                    EventBus.getInstance().post(DataChangeEvent.of(2));
                } else {
                    // On Android 11 and later, a first failure that was not cancelled retries once
                    // with force set. The retry has force true, so it cannot retry again, and the
                    // early return skips the failure toast.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !force && !needErase[0]) {
                        renameImageWithFallback(context, imageEntity, newName, true, mediaItem, resultCallback);
                        return;
                    }
                    ToastUtil.showText(context, context.getString(ResourceIds3.rename_failed));
                }
            }
        });
        TaskManager.getInstance().submit(task);
        return true;
    }

    /**
     * Runs the checked variant with no dialog option.
     */
    public static void trashImages(BaseActivity activity, final List entities, final ResultCallback resultCallback) {
        trashImagesChecked(activity, entities, resultCallback, null);
    }

    /**
     * Despite its name, the confirmed action restores items rather than recycling them (see
     * trashImagesInternal).
     */
    public static void trashImagesChecked(BaseActivity activity, final List entities, final ResultCallback resultCallback, ActionOption mediaItem) {
        // Needs more than about 50 MB of free storage
        if (StorageUtil.getAvailableBytes() <= 50000000L) {
            ToastUtil.showLong(activity, ResourceIds3.storage_not_enough);
            return;
        }
        // The confirm handler ignores the clicked view.
        GalleryDialogs.showOptionDialog(activity, mediaItem, view -> trashImagesInternal(entities, resultCallback, activity, view));
    }

    /**
     * Moves entities out of trash back to their original locations using the MOVE_OUT operation.
     */
    public static void restoreFromTrash(Context context, final List paths, final ResultCallback resultCallback) {
        final List taskItems = new ArrayList();
        for (ImageEntity imageEntity : (List<ImageEntity>) paths) {
            taskItems.add(new ImageItemWithTrash(imageEntity));
        }
        ImageTask task = new ImageTask(context, taskItems).setDialogLauncher(new OperationDialogLauncher());
        task.setOperationParam(OperationParam.MOVE_OUT);
        task.setTaskListener(new ImageTaskListener() {

            @Override
            public void onItemFinished(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    String sourcePath = imageEntity.getPath();
                    String destPath = imageEntity.getTargetPath();
                    imageEntity.setPath(destPath);
                    AlbumManager.getInstance().insertImage(imageEntity);
                    trash.TrashManager.getInstance().deleteByPath(sourcePath);
                    ImageRepository.getInstance().notifyInserted(destPath, CursorMapper.toContentValues(imageEntity));
                }
            }

            @Override
            public void onItemPrepare(Context context, TaskItem taskItem) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                // The restore target comes from the current path together with the stored original
                // path.
                imageEntity.setTargetPath(ImagePathUtil.getRestorePath(imageEntity.getPath(), imageEntity.getOriginalPath()));
            }
        });
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    resultCallback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.show(context, ResourceIds3.move_out_private_success);
                    EventBus.getInstance().post(DataChangeEvent.of(7));
                } else {
                    ToastUtil.show(context, ResourceIds3.move_private_failed);
                }
            }
        });
        TaskManager.getInstance().submit(task);
    }

    /**
     * Runs the checked variant with no dialog option.
     */
    public static void deleteImages(BaseActivity activity, final List entities, final ResultCallback resultCallback) {
        deleteImagesChecked(activity, entities, resultCallback, null);
    }

    /**
     * Chooses how to delete depending on platform version, permissions and count.
     */
    public static void deleteImagesChecked(BaseActivity activity, final List entities, final ResultCallback resultCallback, ActionOption mediaItem) {
        // On Android 14 and later, with only selected-media access and no all-files access, a
        // single unreadable file cannot be deleted. After confirmation only its database entry is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtil.hasPermissions(activity, BaseActivity.VISUAL_SELECTED_PERMISSIONS) && !PermissionUtil.hasPermissions(activity, BaseActivity.MEDIA_PERMISSIONS) && !Environment.isExternalStorageManager() && entities.size() == 1) {
            ImageEntity imageEntity = (ImageEntity) entities.get(0);
            try {
                File file = new File(imageEntity.getPath());
                if (!file.canRead()) {
                    GalleryDialogs.showMultiChoiceDialog(activity, entities, resultCallback, mediaItem, view -> deleteSingleImage(imageEntity, resultCallback, view));
                    return;
                }
            } catch (Exception ignored) {
            }
        }
        // On Android 11 and later without all-files access, there is no dialog and no recycle bin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtil.hasAllFilesAccess()) {
            // Up to 1000 items are deleted permanently at once; 1001 or more first hand the
            // arguments to the activity and request access with code 2005.
            if (entities.size() > 1000) {
                activity.requestPermissionsWithCallback(entities, resultCallback, mediaItem);
                DeviceUtil.requestAccess(activity, 2005, mediaItem != null && mediaItem.isDarkMode());
            } else {
                deleteImagesNow(activity, entities, resultCallback, mediaItem);
            }
        } else {
            // With full access, the confirmed dialog leads to moveOrDeleteImages, which recycles
            // unless needsFallbackCopy forces permanent deletion.
            GalleryDialogs.showMultiChoiceDialog(activity, entities, resultCallback, mediaItem, view12 -> moveOrDeleteImages(activity, entities, resultCallback, mediaItem, view12));
        }
    }

    /**
     * Same as confirmDeleteWithDialog with no dialog option.
     */
    public static void confirmDeleteImages(BaseActivity activity, final List entities, final ResultCallback resultCallback) {
        confirmDeleteWithDialog(activity, entities, resultCallback, null);
    }

    /**
     * Moves entities into the recycle bin with the RECYCLE operation.
     */
    public static void moveImages(BaseActivity activity, List entities, ResultCallback resultCallback, ActionOption mediaItem) {
        final List taskItems = new ArrayList();
        boolean hasPrivate = false;
        for (ImageEntity imageEntity : (List<ImageEntity>) entities) {
            if (imageEntity.isPrivate()) {
                hasPrivate = true;
                // The scan stops at the first private entity, so taskItems may be partial; it is
                // discarded in that case.
                break;
            }
            taskItems.add(new ImageItemWithTrash(imageEntity));
        }
        // If any entity is private, the whole list is only flagged as recycled in the trash store
        // on a background thread and no files move.
        if (hasPrivate) {
            BackgroundExecutor.getExecutor().execute(() -> {
                trash.TrashManager.getInstance().setRecycled(entities, true);
                if (resultCallback != null) {
                    activity.runOnUiThread(() -> resultCallback.onResult(true));
                }
                ToastUtil.show(activity, ResourceIds3.delete_success);
                EventBus.getInstance().post(DataChangeEvent.of(6));
            });
            return;
        }
        ImageTask task = new ImageTask(activity, taskItems);
        task.setOperationParam(OperationParam.RECYCLE);
        if (mediaItem != null) {
            task.setDarkMode(mediaItem.isDarkMode());
        }
        task.setForceMode(true);
        task.setTaskListener(new ImageTaskListener() {

            @Override
            public void onItemFinished(Context context, TaskItem taskItem, boolean success) {
                if (success) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    // Holds the pre-move path; it is saved as the original path for later restore
                    // and used for the delete notification.
                    String trimFolder = imageEntity.getPath();
                    PlaybackController.getInstance().removeEntities(imageEntity.copy(), imageEntity);
                    AlbumManager.getInstance().deleteImage(imageEntity);
                    imageEntity.setOriginalPath(trimFolder);
                    imageEntity.setRecycleTime(System.currentTimeMillis());
                    imageEntity.setPath(imageEntity.getTargetPath());
                    trash.TrashManager.getInstance().insertImage(imageEntity);
                    ImageRepository.getInstance().notifyAdded(imageEntity.getTargetPath());
                    ImageRepository.getInstance().notifyDeleted(trimFolder);
                }
            }

            @Override
            public void onItemPrepare(Context context, TaskItem taskItem) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                // 1 for images and 3 otherwise, as in the private-box path.
                imageEntity.setTargetPath(ImagePathUtil.getRecyclePath(context, imageEntity.getPath(), imageEntity.isImage() ? 1 : 3));
            }
        });
        task.setResultListener(new ImageTask.ResultListener() {

            @Override
            public void onComplete(List imageList, int success) {
                if (resultCallback != null) {
                    // True only when every entity was recycled, while the toast reports success if
                    // any one was.
                    resultCallback.onResult(success == entities.size());
                }
                if (success > 0) {
                    ToastUtil.show(activity, ResourceIds3.delete_success);
                    EventBus.getInstance().post(DataChangeEvent.of(6));
                } else {
                    ToastUtil.show(activity, ResourceIds3.delete_failed);
                }
            }
        });
        TaskManager.getInstance().submit(task);
    }

    /**
     * Adds degrees to the stored orientation modulo 360, so 270 + 90 gives 0. Java's % keeps the
     * sign, so 0 + -90 gives -90.
     */
    public static void rotateImage(ImageEntity imageEntity, int degrees) {
        int oldRotation = imageEntity.getOrientation();
        int newRotation = (oldRotation + degrees) % 360;
        imageEntity.setOrientation(newRotation);
        int width = imageEntity.getWidth();
        int height = imageEntity.getHeight();
        // Any turn other than 180 swaps the dimensions; a 4000x3000 image becomes 3000x4000 after
        // 90.
        if (degrees != 180) {
            imageEntity.setWidth(height);
            imageEntity.setHeight(width);
        }
        // Private items store orientation in the trash store, others in the album store.
        if (imageEntity.isPrivate()) {
            trash.TrashManager.getInstance().updateOrientation(imageEntity, newRotation);
        } else {
            AlbumManager.getInstance().updateOrientation(imageEntity, newRotation);
        }
        // Touches the file after the orientation is stored; the pixels are not rewritten.
        FileUtils.touchFile(imageEntity.getPath());
        EventBus.getInstance().post(DataChangeEvent.of(3));
    }

    /**
     * Rejects more than 9 items with a toast and false; otherwise true once the interstitial is
     * requested.
     */
    public static boolean startCollage(BaseActivity activity, List images) {
        if (images.size() > 9) {
            ToastUtil.showText(activity, activity.getString(ResourceIds3.select_max_count, Integer.valueOf(9)));
            return false;
        }
        AdLauncher.showFeaturesInterstitial(activity, () -> openCollage(activity, images));
        return true;
    }

    public static boolean startCollageVideo(BaseActivity activity, List images) {
        // Non-images are removed before the 18-item limit is checked.
        ListUtil.removeIf(images, image -> isNonImage((ImageEntity) image));
        // The limit is checked after filtering, so 20 items with 3 videos give 17 and pass.
        if (images.size() > 18) {
            ToastUtil.showText(activity, activity.getString(ResourceIds3.select_max_count, Integer.valueOf(18)));
            return false;
        }
        AdLauncher.showFeaturesInterstitial(activity, () -> openCollageVideos(activity, images));
        return true;
    }

    /**
     * A null entity does nothing; otherwise it shares the entity's URI by type.
     */
    public static void shareImage(Context context, ImageEntity imageEntity) {
        if (imageEntity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(imageEntity.isImage() ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, MediaUriUtils.getEntityUri(context, imageEntity));
        // NEW_TASK is set because the Context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Permanently deletes trash entries older than the retention period in days; a negative period
     * turns purging off.
     */
    public static void purgeExpiredTrash(Context context, final List entities, final ResultCallback resultCallback) {
        if (DefaultValues.defaultTrashTime < 0) {
            return;
        }
        final List taskItems = new ArrayList();
        ImageTask task = new ImageTask(context, taskItems).setDialogLauncher(null);
        long currentTime = System.currentTimeMillis();
        for (ImageEntity imageEntity : (List<ImageEntity>) entities) {
            // Days are converted to milliseconds in long arithmetic; 30 days gives 2,592,000,000
            // ms. With a period of 0, any entry whose recycle time lies in the past qualifies.
            if (currentTime - imageEntity.getRecycleTime() > DefaultValues.defaultTrashTime * 24L * 60L * 60L * 1000) {
                taskItems.add(new ImageItem(imageEntity));
            }
        }
        // Nothing is submitted, and the callback is not called, when no entry has expired.
        if (taskItems.size() > 0) {
            task.setTaskListener(new ImageTaskListener() {

                @Override
                public void onItemFinished(Context context2, TaskItem taskItem, boolean success) {
                    if (success) {
                        ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                        trash.TrashManager.getInstance().deleteByPath(imageEntity.getPath());
                    }
                }

                @Override
                public void onItemPrepare(Context context2, TaskItem taskItem) {
                }
            });
            task.setResultListener(new ImageTask.ResultListener() {

                @Override
                public void onComplete(List imageList, int success) {
                    if (resultCallback != null) {
                        resultCallback.onResult(success > 0);
                    }
                    if (success > 0) {
                        EventBus.getInstance().post(DataChangeEvent.of(0));
                    }
                }
            });
            TaskManager.getInstance().submit(task);
        }
    }

    /**
     * Opens the item in an external viewer through a file URI, whatever its privacy state.
     */
    public static void viewImage(Context context, ImageEntity imageEntity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = MediaUriUtils.getFileUri(context, imageEntity.getPath());
        intent.setDataAndType(uri, imageEntity.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(Intent.createChooser(intent, context.getString(ResourceIds3.open_with)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Searches in three passes: titles containing "videomaker", then titles containing
     * "veditorMaker", then package names containing keyword. The keyword is used only in the last
     * pass, so any title match wins first.
     */
    private static GiftEntity findGiftByKeyword(String keyword, List gifts) {
        for (GiftEntity giftEntity : (List<GiftEntity>) gifts) {
            String a = giftEntity.getTitle();
            if (a != null && a.contains("videomaker")) {
                return giftEntity;
            }
        }
        for (GiftEntity giftEntity2 : (List<GiftEntity>) gifts) {
            String a2 = giftEntity2.getTitle();
            if (a2 != null && a2.contains("veditorMaker")) {
                return giftEntity2;
            }
        }
        for (GiftEntity giftEntity3 : (List<GiftEntity>) gifts) {
            String o = giftEntity3.getPackageName();
            if (o != null && o.contains(keyword)) {
                return giftEntity3;
            }
        }
        return null;
    }

    /**
     * If the package has no launch intent, the resulting exception is swallowed and nothing opens.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    private static void openCollageVideos(BaseActivity activity, List images) {
        if (activity instanceof MainActivity) {
            // On the main screen, ads are switched back on before the collage picker opens.
            AdLauncher.setAdsEnabled(true);
        }
        CollageSelectActivity.launchForCollage(activity, images);
    }

    private static boolean isNonImage(ImageEntity image) {
        return !image.isImage();
    }

    private static boolean isNonImageEntity(ImageEntity image) {
        return !image.isImage();
    }

    private static void openCollage(BaseActivity activity, List images) {
        if (activity instanceof MainActivity) {
            AdLauncher.setAdsEnabled(true);
        }
        CollageSelectActivity.launchForCollage(activity, images);
    }

    /**
     * Opens the built-in editor. The output folder is the parent of the original path for private
     * items and of the current path otherwise. It is set only when the path is accessible;
     * otherwise it stays null.
     */
    private static void editPhoto(ImageEntity imageEntity, BaseActivity activity) {
        String outputDir = null;
        String path = imageEntity.getPath();
        if (MediaUriUtils.isAccessible(path)) {
            outputDir = (imageEntity.isPrivate() ? new File(imageEntity.getOriginalPath()) : new File(imageEntity.getPath())).getParent();
        }
        PhotoEditSaveDelegate photoEditSaveDelegate = new PhotoEditSaveDelegate(path);
        PhotoEditorLauncher.openEditor(activity, 3, new EditorParams().setOutputDir(outputDir).setGoShareDelegate(photoEditSaveDelegate).setPhotoSaveListener(photoEditSaveDelegate).setImageEntity(imageEntity));
    }

    /**
     * True when deletion must be permanent: Android 11 and later without all-files access, a trash
     * retention of 0 days, or 50,000,000 bytes or less of free storage.
     */
    private static boolean needsFallbackCopy() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !DeviceUtil.hasAllFilesAccess()) || DefaultValues.defaultTrashTime == 0 || StorageUtil.getAvailableBytes() <= 50000000L;
    }

    private static void deleteImagesFromMenu(BaseActivity activity, List entities, ResultCallback resultCallback, View view) {
        deleteImagesNow(activity, entities, resultCallback, null);
    }

    /**
     * Hides or unhides entries. The toast is always shown, and the change event is posted only
     * when at least one row changed.
     */
    private static void applyHidden(final List entities, final boolean hidden, Context context) {
        int a = AlbumManager.getInstance().setHidden(entities, hidden);
        ToastUtil.show(context, hidden ? ResourceIds3.hidden_enabled : ResourceIds3.hidden_disabled);
        if (a > 0) {
            EventBus.getInstance().post(DataChangeEvent.of(1));
        }
    }

    /** With only partial media access, drops the entry of a file that can no longer be read. */
    private static void removeUnreadableEntry(Context context2, boolean[] needErase, TaskItem taskItem) {
        // Runs only on Android 14 and later with selected-media access, without full media
        // permissions and without storage-manager access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && PermissionUtil.hasPermissions(context2, BaseActivity.VISUAL_SELECTED_PERMISSIONS) && !PermissionUtil.hasPermissions(context2, BaseActivity.MEDIA_PERMISSIONS) && !Environment.isExternalStorageManager()) {
            ImageEntity imageEntity = (ImageEntity) taskItem.getData();
            try {
                // A readable file keeps its entry; an exception from canRead counts as unreadable.
                if (new File(imageEntity.getPath()).canRead()) {
                    return;
                }
            } catch (Exception ignored) {
            }
            AlbumManager.getInstance().deleteImage(imageEntity);
            // Makes deleteImagesNow treat the run as successful.
            needErase[0] = true;
        }
    }

    /**
     * Creates a home-screen shortcut on a background thread, since a bitmap must be loaded.
     */
    public static void createShortcut(BaseActivity activity, ImageEntity imageEntity) {
        BackgroundExecutor.getExecutor().execute(() -> createShortcutInternal(activity, imageEntity));
    }

    /**
     * Restores entities from trash. Private ones are only flagged as not recycled in the trash
     * store; the rest go through a RESTORE task.
     */
    private static void trashImagesInternal(List entities, ResultCallback resultCallback, BaseActivity activity, View view) {
        List entities2 = new ArrayList();
        List taskItems = new ArrayList();
        for (ImageEntity imageEntity : (List<ImageEntity>) entities) {
            if (imageEntity.isPrivate()) {
                entities2.add(imageEntity);
            } else {
                taskItems.add(new ImageItemWithTrash(imageEntity));
            }
        }
        if (!entities2.isEmpty()) {
            trash.TrashManager.getInstance().setRecycled(entities2, false);
            // When every entity was private, the work is done: the callback runs on the UI thread
            // and no task is submitted. An empty input list skips this branch and submits an empty
            // task.
            if (entities2.size() == entities.size()) {
                if (resultCallback != null) {
                    activity.runOnUiThread(() -> resultCallback.onResult(true));
                }
                ToastUtil.show(activity, ResourceIds3.restore_success);
                EventBus.getInstance().post(DataChangeEvent.of(10));
                return;
            }
        }
        ImageTask task = new ImageTask(activity, taskItems).setDialogLauncher(new OperationDialogLauncher());
        task.setOperationParam(OperationParam.RESTORE);
        task.setTaskListener(new ImageTaskCallback());
        // In a mixed selection the listener sees only the task's count; the private items handled
        // above are not counted.
        task.setResultListener(new ResultTaskCallback(resultCallback, activity));
        TaskManager.getInstance().submit(task);
    }

    private static void createShortcutInternal(BaseActivity activity, ImageEntity imageEntity) {
        try {
            ShortcutCreator shortcutCreator = new ShortcutCreator(activity);
            shortcutCreator.setMode(1);
            Bitmap bitmap = ImageLoader.loadBitmap(activity, imageEntity);
            String cipherFolderName = AlbumPathUtil.getFileTitle(imageEntity.getPath());
            // Falls back to the package name when no title can be derived from the path.
            shortcutCreator.create(cipherFolderName == null ? activity.getPackageName() : cipherFolderName, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void moveOrDeleteImages(BaseActivity activity, List entities, ResultCallback resultCallback, ActionOption mediaItem, View view) {
        // The view argument from the dialog is not used.
        if (needsFallbackCopy()) {
            deleteImagesNow(activity, entities, resultCallback, mediaItem);
        } else {
            moveImages(activity, entities, resultCallback, mediaItem);
        }
    }

    /**
     * Removes only the database entry and reports success; the file itself is not touched.
     */
    private static void deleteSingleImage(ImageEntity imageEntity, ResultCallback resultCallback, View view2) {
        AlbumManager.getInstance().deleteImage(imageEntity);
        EventBus.getInstance().post(DataChangeEvent.of(8));
        if (resultCallback != null) {
            resultCallback.onResult(true);
        }
    }

    /**
     * Cancel handler for rename; a set flag stops the forced retry.
     */
    private static void markFlag(boolean[] flag) {
        flag[0] = true;
    }

    public static void selectImages(BaseActivity activity, List entities) {
        selectImagesWithCallback(activity, entities, null);
    }

    public static void selectImagesWithCallback(BaseActivity activity, final List entities, ActionOption mediaItem) {
        // Non-images are removed from the caller's list before either collage option, so
        // startCollageVideo's own filter has nothing left to remove.
        ListUtil.removeIf(entities, entity -> isNonImageEntity((ImageEntity) entity));
        GalleryDialogs.showGroupDialog(activity, mediaItem, new PermissionCallback() {

            @Override
            public boolean onUltimateClick() {
                // One dialog choice runs the 9-item collage and the other the 18-item variant.
                return startCollage(activity, entities);
            }

            @Override
            public boolean onGalleryClick() {
                return startCollageVideo(activity, entities);
            }
        });
    }

    private static void openVideoCut(BaseActivity activity, ImageEntity imageEntity) {
        VideoCutActivity.start(activity, imageEntity, 4);
    }

    /**
     * Sends the item to an external editor with request code 3, or shows a toast if none resolves
     * or anything throws.
     */
    public static void openWithExternalEditor(BaseActivity activity, ImageEntity imageEntity) {
        try {
            Intent intent = new Intent(Intent.ACTION_EDIT);
            Uri uri = MediaUriUtils.getFileUri(activity, imageEntity.getPath());
            // A content URI replaces the file URI only for non-private items with a media id on
            // Android 11 and later with storage-manager access.
            if (!imageEntity.isPrivate() && imageEntity.getMediaId() != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
                try {
                    uri = ContentUris.withAppendedId(imageEntity.isImage() ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, imageEntity.getMediaId());
                } catch (Exception ignored) {
                }
            }
            String mimeType = imageEntity.isImage() ? "image/*" : "video/*";
            intent.setDataAndType(uri, mimeType);
            // The same URI is passed as the "output" extra, so the editor is asked to write back
            // in place.
            intent.putExtra("output", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivityForResult(intent, 3);
            } else {
                ToastUtil.show(activity, ResourceIds3.no_editor_found);
            }
        } catch (Exception e) {
            ToastUtil.show(activity, ResourceIds3.no_editor_found);
        }
    }

    public static void editImage(BaseActivity activity, final ImageEntity imageEntity) {
        // Items over the size limit get a toast and no interstitial.
        if (!FileUtils.isWithinSizeLimit(imageEntity)) {
            ToastUtil.show(activity, ResourceIds3.edit_not_supported);
            return;
        }
        AdLauncher.showFeaturesInterstitial(activity, () -> editPhoto(imageEntity, activity));
    }

    /**
     * Returns true at once; updating hidden rows and posting the sort event happen in the
     * background.
     */
    public static boolean setHiddenInBackground(final List entities, final boolean hidden) {
        BackgroundExecutor.getExecutor().execute(() -> {
            AlbumManager.getInstance().updateHidden(entities, hidden);
            EventBus.getInstance().post(SortTypeChangeEvent.create());
        });
        return true;
    }

    public static void openCamera(BaseActivity baseActivity) {
        Intent cameraIntent = new Intent();
        // Uses the still-image camera action; a missing camera app is printed and ignored.
        cameraIntent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            baseActivity.startActivityForResult(cameraIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void launchSlideshow(BaseActivity activity) {
        // Looks first for a matching app-wall gift, then an installed package, then a store link;
        // if the store link cannot open, the app wall is shown.
        GiftEntity giftEntity = (GiftEntity) AppWallManager.getInstance().getDataSource().queryGifts(gifts -> findGiftByKeyword("photo.video.maker.music.slideshow", gifts));
        if (giftEntity != null) {
            if (!giftEntity.isInstalled()) {
                GiftInstaller.install(activity, giftEntity, null);
            } else {
                launchApp(activity, giftEntity.getPackageName());
            }
        } else if (AppInstallUtil.isInstalled(activity, "photo.video.maker.music.slideshow")) {
            launchApp(activity, "photo.video.maker.music.slideshow");
        } else if (!AppInstallUtil.openStore(activity, AppInstallUtil.buildStoreLink("photo.video.maker.music.slideshow"))) {
            AppWallManager.getInstance().showAppWall(activity);
        }
    }
}
