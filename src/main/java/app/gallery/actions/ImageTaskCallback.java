/*
 * Restores items from trash or the private box as the listener of an ImageTask. onItemPrepare
 * computes each item's target from its current path and its stored original path. Once an item
 * succeeds, onItemFinished moves the entity's path to that target, adds the entity back to the
 * album store, drops its trash entry and tells the repository about the new row.
 */
package app.gallery.actions;

import android.content.Context;

import com.prisario.gallery.entity.ImageEntity;

import data.AlbumManager;
import data.CursorMapper;

import v4.ImageRepository;

import w4.TaskItem;

import x4.ImageTaskListener;

import z4.ImagePathUtil;

class ImageTaskCallback implements ImageTaskListener {
    ImageTaskCallback() {
    }

    @Override
    public void onItemPrepare(Context context, TaskItem taskItem) {
        ImageEntity imageEntity = (ImageEntity) taskItem.getData();
        imageEntity.setTargetPath(ImagePathUtil.getRestorePath(imageEntity.getPath(), imageEntity.getOriginalPath()));
    }

    @Override
    public void onItemFinished(Context context, TaskItem taskItem, boolean success) {
        if (success) {
            ImageEntity imageEntity = (ImageEntity) taskItem.getData();
            // Captured before setPath overwrites it, because the trash entry is still found by the
            // old location.
            String sourcePath = imageEntity.getPath();
            String destPath = imageEntity.getTargetPath();
            imageEntity.setPath(destPath);
            AlbumManager.getInstance().insertImage(imageEntity);
            trash.TrashManager.getInstance().deleteByPath(sourcePath);
            // ContentValues are built after setPath, so the notification carries the restored
            // path.
            ImageRepository.getInstance().notifyInserted(destPath, CursorMapper.toContentValues(imageEntity));
        }
    }
}
