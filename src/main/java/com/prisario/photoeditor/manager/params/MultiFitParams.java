package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * What the multi-fit screen (each photo fitted into its own frame) opens with (see
 * {@link PhotoListParams}).
 */
public class MultiFitParams extends PhotoListParams<MultiFitParams> {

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

    public MultiFitParams() {
    }

    protected MultiFitParams(Parcel in) {
        super(in);
    }
}
