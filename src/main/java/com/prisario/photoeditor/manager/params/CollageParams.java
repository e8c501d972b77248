/*
 * Makes the collage screen's opening parameters Parcelable under their own type; the Creator
 * rebuilds each instance through a constructor that leaves all reading to the parent class.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;

/**
 * What the collage screen opens with (see {@link PhotoListParams}).
 */
public class CollageParams extends PhotoListParams<CollageParams> {

    /**
     * Android looks for CREATOR on the concrete class, so this field is what lets unpacking give
     * back a CollageParams and not the parent type.
     */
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

    public CollageParams() {
    }

    protected CollageParams(Parcel in) {
        super(in);
    }
}
