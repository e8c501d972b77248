package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.manager.IPhotoSaveListener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the multi-fit screen (each photo fitted into its own frame) opens with: the photos in the
 * order given, the folder the result is saved in and the listener told of the save.
 */
public class MultiFitParams implements Parcelable {

    public static final Creator<MultiFitParams> CREATOR = new Creator<MultiFitParams>() {
        @Override
        public MultiFitParams createFromParcel(Parcel in) {
            return new MultiFitParams(in);
        }

        @Override
        public MultiFitParams[] newArray(int size) {
            return new MultiFitParams[size];
        }
    };

    private ArrayList<ImageEntity> photos = new ArrayList<>();
    private String outputDir;
    private IPhotoSaveListener photoSaveListener;

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        photos = in.createTypedArrayList(ImageEntity.CREATOR);
        outputDir = in.readString();
        photoSaveListener = in.readParcelable(MultiFitParams.class.getClassLoader());
    }

    /** The photos, copied in their order; null gives none. */
    public MultiFitParams setPhotos(List<ImageEntity> photos) {
        this.photos = photos == null ? new ArrayList<>() : new ArrayList<>(photos);
        return this;
    }

    public List<ImageEntity> getPhotos() {
        return photos;
    }

    /** The folder the result is saved in; null lets the editor choose. */
    public MultiFitParams setOutputDir(String outputDir) {
        this.outputDir = outputDir;
        return this;
    }

    public String getOutputDir() {
        return outputDir;
    }

    public MultiFitParams setPhotoSaveListener(IPhotoSaveListener photoSaveListener) {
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
