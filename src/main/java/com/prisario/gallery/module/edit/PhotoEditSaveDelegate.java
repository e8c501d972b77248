package com.prisario.gallery.module.edit;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.io.File;
import java.util.List;

import data.AlbumManager;
import data.CursorMapper;

import event.DataChangeEvent;
import event.EditInsertEvent;
import event.EventBus;

import executor.BackgroundExecutor;

import util.AppContext;

import v4.ImageRepository;

/**
 * The gallery's side of a photo edit: when the editor saves, the new files are added to
 * MediaStore and to the album store and announced with an {@link EditInsertEvent}, so an open
 * preview shows the result; and after the save the gallery, not the editor's share screen, takes
 * over. It keeps only the path of the photo that was edited (no activity), so it can travel in the
 * editor's params.
 */
public class PhotoEditSaveDelegate implements IPhotoSaveListener, EditorParams.GoShareDelegate {

    /**
     * Rebuilds the delegate from the single string that writeToParcel writes.
     */
    public static final Parcelable.Creator<PhotoEditSaveDelegate> CREATOR = new Parcelable.Creator<PhotoEditSaveDelegate>() {
        @Override
        public PhotoEditSaveDelegate createFromParcel(Parcel in) {
            return new PhotoEditSaveDelegate(in.readString());
        }

        @Override
        public PhotoEditSaveDelegate[] newArray(int size) {
            return new PhotoEditSaveDelegate[size];
        }
    };

    private final String sourcePath;

    /** sourcePath is the photo being edited. */
    public PhotoEditSaveDelegate(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    /**
     * Registers each saved file in the background. A file saved over the edited photo is
     * announced as a change in place (insert false); any other file as a new item.
     */
    @Override
    public void onPhotoSaved(List paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Snapshots the list before the background task runs, so later changes to the caller's
        // list do not affect the loop.
        Object[] saved = paths.toArray();
        BackgroundExecutor.getIoExecutor().execute(() -> {
            for (Object item : saved) {
                String path = item == null ? null : item.toString();
                // Skips null or empty entries and paths that are not an existing regular file. The
                // rest of the batch still goes on.
                if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
                    continue;
                }
                ImageRepository.getInstance().notifyInserted(path, null);
                ImageEntity entity = readEntity(path);
                AlbumManager.getInstance().insertImage(entity);
                // The flag is true (new item) when the saved path differs from the edited photo.
                // It is false when the edit was saved over it.
                EventBus.getInstance().post(new EditInsertEvent(entity, !path.equals(sourcePath)));
            }
            // One DataChangeEvent is sent for the whole batch, even when every path was skipped.
            EventBus.getInstance().post(DataChangeEvent.of(0));
        });
    }

    /**
     * The gallery shows the saved photo itself (its preview hears the insert), so the editor just
     * closes.
     */
    @Override
    public boolean goShare(Activity editor, String savedPath) {
        editor.finish();
        return true;
    }

    /** The entity of the file's MediaStore row, or one with just the path when there is none. */
    private static ImageEntity readEntity(String path) {
        ImageEntity entity = new ImageEntity();
        entity.setPath(path);
        Context context = AppContext.getInstance().getContext();
        // Looks up the row whose DATA column equals the absolute path. try-with-resources closes
        // the cursor, and a null cursor leaves the path-only entity.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                CursorMapper.PROJECTION, MediaStore.MediaColumns.DATA + "=?", new String[]{path}, null)) {
            // Only the first matching row is used.
            if (cursor != null && cursor.moveToFirst()) {
                CursorMapper.fillFromCursor(cursor, entity);
            }
        } catch (RuntimeException ignored) {
            // no media provider: the album store fills what it can from the file
        }
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sourcePath);
    }
}
