package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import config.Paths;

/**
 * A font the resource server offers for the editor's text tool (an entry of "font_grid.json":
 * "name", "thumb" and "download", paths relative to the server's base address).
 */
public class FontEntity implements Parcelable {

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            // Read in the order writeToParcel writes: name, thumb, download.
            return new FontEntity(in.readString(), in.readString(), in.readString());
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    private final String name;
    private final String thumb;
    private final String download;

    public FontEntity(String name, String thumb, String download) {
        this.name = name;
        this.thumb = thumb;
        this.download = download;
    }

    public String getName() {
        return name;
    }

    /** The sample image of the font, relative to the server's base address. */
    public String getThumbPath() {
        return thumb;
    }

    /** The full address of the font file, which also keys its download; null without one. */
    public String getDownloadPath() {
        // An empty or null download gives null rather than the bare base path. "fonts/a.ttf"
        // becomes Paths.basePath + "fonts/a.ttf".
        return TextUtils.isEmpty(download) ? null : Paths.basePath + download;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(download);
    }
}
