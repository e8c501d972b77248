package com.prisario.photoeditor.view.collage.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * A collage template as the collage screens use it: how many photos it holds, its thumbnail and
 * its optional shaped outline (paths relative to the resource server's base address).
 */
public class Template implements Parcelable {

    public static final Creator<Template> CREATOR = new Creator<Template>() {
        @Override
        public Template createFromParcel(Parcel in) {
            return new Template(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Template[] newArray(int size) {
            return new Template[size];
        }
    };

    private final int amount;
    private final String thumbPath;
    private final String shapePath;

    public Template(int amount, String thumbPath, String shapePath) {
        this.amount = amount;
        this.thumbPath = thumbPath;
        this.shapePath = shapePath;
    }

    /** The collage template of an entry of the server's template list. */
    public Template(TemplateBean.Template bean) {
        this(bean.getAmount(), bean.getThumb(), bean.getShape());
    }

    public int getAmount() {
        return amount;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /** The shaped outline drawn over the thumbnail, or null for a plain template. */
    public String getShapePath() {
        return shapePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(amount);
        dest.writeString(thumbPath);
        dest.writeString(shapePath);
    }
}
