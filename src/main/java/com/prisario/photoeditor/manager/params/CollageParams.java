package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * What the collage screen opens with: the photos in the order given or the draft to go on with,
 * the folder the result is saved in and the listener told of the save.
 */
public class CollageParams implements Parcelable {

    public static final Creator<CollageParams> CREATOR = new Creator<CollageParams>() {
        @Override
        public CollageParams createFromParcel(Parcel in) {
            return new CollageParams(in);
        }

        @Override
        public CollageParams[] newArray(int size) {
            return new CollageParams[size];
        }
    };

    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;
    private DraftEntity draftEntity;

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(CollageParams.class.getClassLoader());
        draftEntity = in.readParcelable(DraftEntity.class.getClassLoader());
    }

    /** The photos, copied in their order; null gives none. */
    public CollageParams setPhotos(List<ImageEntity> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return this;
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /** The folder the result is saved in; null lets the editor choose. */
    public CollageParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public CollageParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
    }

    /** A draft to go on with instead of new photos. */
    public CollageParams setDraftEntity(DraftEntity draftEntity) {
        this.draftEntity = draftEntity;
        return this;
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
