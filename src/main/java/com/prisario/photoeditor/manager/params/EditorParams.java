package com.prisario.photoeditor.manager.params;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.model.draft.DraftEntity;

/**
 * What the photo editor opens with: the photo to edit or the draft to go on with, the folder the
 * result is saved in, the listener told of the save and the app's stand-in for the editor's own
 * share screen.
 */
public class EditorParams implements Parcelable {

    public static final Creator<EditorParams> CREATOR = new Creator<EditorParams>() {
        @Override
        public EditorParams createFromParcel(Parcel in) {
            return new EditorParams(in);
        }

        @Override
        public EditorParams[] newArray(int size) {
            return new EditorParams[size];
        }
    };

    /**
     * Any field may be null. An unset one travels through the parcel as null.
     */
    private ImageEntity imageEntity;
    private DraftEntity draftEntity;
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private GoShareDelegate goShareDelegate;

    public EditorParams() {
    }

    /**
     * Read in the order writeToParcel writes: image, draft, output folder, listener, share
     * delegate.
     */
    protected EditorParams(Parcel in) {
        imageEntity = in.readParcelable(ImageEntity.class.getClassLoader());
        draftEntity = in.readParcelable(DraftEntity.class.getClassLoader());
        outputDir = in.readString();
        // The listener and delegate are read with this class's loader, so their implementations
        // must be classes it can load.
        photoSaveListener = in.readParcelable(EditorParams.class.getClassLoader());
        goShareDelegate = in.readParcelable(EditorParams.class.getClassLoader());
    }

    /**
     * Setters return this, so params can be built in one chain.
     */
    public EditorParams setImageEntity(ImageEntity imageEntity) {
        this.imageEntity = imageEntity;
        return this;
    }

    public ImageEntity getImageEntity() {
        return imageEntity;
    }

    /** A draft to go on with instead of a photo. */
    public EditorParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    /** The folder the result is saved in; null lets the editor choose. */
    public EditorParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    /**
     * Travels inside the parcel, so it must not hold the activity that created it.
     */
    public EditorParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    /**
     * Without a delegate there is nothing for the app to take over with.
     */
    public EditorParams setGoShareDelegate(GoShareDelegate goShareDelegate) {
        this.goShareDelegate = goShareDelegate;
        return this;
    }

    public GoShareDelegate getGoShareDelegate() {
        return goShareDelegate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(imageEntity, flags);
        dest.writeParcelable(draftEntity, flags);
        dest.writeString(outputDir);
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(goShareDelegate, flags);
    }

    /**
     * Decides what follows a save when the user goes on from the editor. It travels inside the
     * params, so it is Parcelable and must not hold an activity.
     */
    public interface GoShareDelegate extends Parcelable {

        /**
         * Called with the editor screen and the saved file; true when the app has taken over, in
         * which case the editor opens no share screen of its own.
         */
        boolean goShare(Activity editor, String savedPath);
    }
}
