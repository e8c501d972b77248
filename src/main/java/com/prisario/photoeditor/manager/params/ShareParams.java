package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the editor's share screen opens with. The app opens it only for a draft, which reaches
 * the screen through the draft event (see {@link draft.DraftManager}), so the params carry
 * nothing yet.
 */
public class ShareParams implements Parcelable {

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel in) {
            return new ShareParams();
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
