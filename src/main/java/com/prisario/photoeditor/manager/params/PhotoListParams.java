package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What an editor screen over several photos opens with: the photos in the order given or the
 * draft to go on with, the folder the result is saved in and the listener told of the save. The
 * setters return the subclass, so calls chain.
 */
public abstract class PhotoListParams<T extends PhotoListParams<T>> implements Parcelable {

    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private DraftEntity draftEntity;

    protected PhotoListParams() {
    }

    protected PhotoListParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(PhotoListParams.class.getClassLoader());
        draftEntity = in.readParcelable(DraftEntity.class.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    /** The photos, copied in their order; null gives none. */
    public T setPhotos(List<ImageEntity> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return self();
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /** The folder the result is saved in; null lets the editor choose. */
    public T setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return self();
    }

    public String getOutputDir() {
        return outputDir;
    }

    public T setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return self();
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    /** A draft to go on with instead of new photos. */
    public T setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return self();
    }

    public DraftEntity getDraftEntity() {
        return draftEntity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(photos);
        dest.writeString(outputDir);
        dest.writeParcelable(photoSaveListener, flags);
        dest.writeParcelable(draftEntity, flags);
    }
}
