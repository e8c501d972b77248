package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the stitch screen (photos joined in one long strip) opens with: the photos in the order
 * given, the folder the result is saved in and the listener told of the save.
 */
public class StitchParams implements Parcelable {

    public static final Creator<StitchParams> CREATOR = new Creator<StitchParams>() {
        @Override
        public StitchParams createFromParcel(Parcel in) {
            return new StitchParams(in);
        }

        @Override
        public StitchParams[] newArray(int size) {
            return new StitchParams[size];
        }
    };

    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(StitchParams.class.getClassLoader());
    }

    /** The photos, copied in their order; null gives none. */
    public StitchParams setPhotos(List<ImageEntity> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return this;
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /** The folder the result is saved in; null lets the editor choose. */
    public StitchParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public StitchParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
        this.photoSaveListener = photoSaveListener;
        return this;
    }

    public IPhotoSaveListener getPhotoSaveListener() {
        return photoSaveListener;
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
    }
}
