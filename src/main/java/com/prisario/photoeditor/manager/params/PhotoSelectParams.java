package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.manager.PhotoSelectListener;

/**
 * What the editor's photo picker opens with: the tag of the screen that opened it (-1 for
 * none), how many photos may be picked, and what the picked photos are for.
 */
public class PhotoSelectParams implements Parcelable {

    public static final Creator<PhotoSelectParams> CREATOR = new Creator<PhotoSelectParams>() {
        @Override
        public PhotoSelectParams createFromParcel(Parcel in) {
            return new PhotoSelectParams(in);
        }

        @Override
        public PhotoSelectParams[] newArray(int size) {
            return new PhotoSelectParams[size];
        }
    };

    private int openTag = -1;
    private int maxPhotoCount = 1;
    private PhotoSelectListener photoSelectListener;

    public PhotoSelectParams() {
    }

    protected PhotoSelectParams(Parcel in) {
        openTag = in.readInt();
        maxPhotoCount = in.readInt();
        photoSelectListener = in.readParcelable(PhotoSelectListener.class.getClassLoader());
    }

    public PhotoSelectParams setOpenTag(int openTag) {
        this.openTag = openTag;
        return this;
    }

    public int getOpenTag() {
        return openTag;
    }

    /** At least 1. */
    public PhotoSelectParams setMaxPhotoCount(int maxPhotoCount) {
        this.maxPhotoCount = Math.max(1, maxPhotoCount);
        return this;
    }

    public int getMaxPhotoCount() {
        return maxPhotoCount;
    }

    public PhotoSelectParams setPhotoSelectListener(PhotoSelectListener photoSelectListener) {
        this.photoSelectListener = photoSelectListener;
        return this;
    }

    public PhotoSelectListener getPhotoSelectListener() {
        return photoSelectListener;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(openTag);
        dest.writeInt(maxPhotoCount);
        dest.writeParcelable(photoSelectListener, flags);
    }
}
