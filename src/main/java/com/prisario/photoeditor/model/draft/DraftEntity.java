package com.prisario.photoeditor.model.draft;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved, unfinished piece of editor work: which screen made it and the folder holding its
 * state, including its thumbnail (the file "thumb" in that folder).
 */
public class DraftEntity implements Parcelable {

    /** Made in the photo editor. */
    public static final int TYPE_EDITOR = 0;
    /** Made in the collage screen. */
    public static final int TYPE_COLLAGE = 1;
    /** Made in the freestyle screen. */
    public static final int TYPE_FREESTYLE = 2;

    public static final Creator<DraftEntity> CREATOR = new Creator<DraftEntity>() {
        @Override
        public DraftEntity createFromParcel(Parcel in) {
            return new DraftEntity(in.readInt(), in.readString());
        }

        @Override
        public DraftEntity[] newArray(int size) {
            return new DraftEntity[size];
        }
    };

    private final int type;
    private final String path;

    public DraftEntity(int type, String path) {
        this.type = type;
        this.path = path;
    }

    /** One of the TYPE_ values. */
    public int getType() {
        return type;
    }

    /** The draft's folder. */
    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
    }
}
