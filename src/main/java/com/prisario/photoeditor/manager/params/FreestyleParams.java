package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * What the freestyle screen opens with (see {@link PhotoListParams}).
 */
public class FreestyleParams extends PhotoListParams<FreestyleParams> {

    public static final Creator<FreestyleParams> CREATOR = new Creator<FreestyleParams>() {
        @Override
        public FreestyleParams createFromParcel(Parcel in) {
            return new FreestyleParams(in);
        }

        @Override
        public FreestyleParams[] newArray(int size) {
            return new FreestyleParams[size];
        }
    };

    public FreestyleParams() {
    }

    protected FreestyleParams(Parcel in) {
        super(in);
    }
}
