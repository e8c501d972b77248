package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * What the stitch screen (photos joined in one long strip) opens with (see
 * {@link PhotoListParams}).
 */
public class StitchParams extends PhotoListParams<StitchParams> {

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

    public StitchParams() {
    }

    protected StitchParams(Parcel in) {
        super(in);
    }
}
