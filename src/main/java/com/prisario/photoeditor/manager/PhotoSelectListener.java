package com.prisario.photoeditor.manager;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.FrameBean;
import com.prisario.photoeditor.view.collage.template.Template;

/**
 * What the photos picked in the editor's photo picker are for, as the shop sets it: a sticker or
 * background group (with the selection type), a frame, or a collage template.
 */
public class PhotoSelectListener implements Parcelable {

    /** Selection type while none is set. */
    public static final int TYPE_NONE = -1;

    public static final Creator<PhotoSelectListener> CREATOR = new Creator<PhotoSelectListener>() {
        @Override
        public PhotoSelectListener createFromParcel(Parcel in) {
            return new PhotoSelectListener(in);
        }

        @Override
        public PhotoSelectListener[] newArray(int size) {
            return new PhotoSelectListener[size];
        }
    };

    /**
     * Stays TYPE_NONE until setType is called.
     */
    private int type = TYPE_NONE;
    private String group;
    private FrameBean.Frame frame;
    private Template template;

    public PhotoSelectListener() {
    }

    /**
     * Read in the order writeToParcel writes: type, group, frame, template.
     */
    protected PhotoSelectListener(Parcel in) {
        type = in.readInt();
        group = in.readString();
        // Frame and template may each be null, since writeParcelable records an unset one as null.
        frame = in.readParcelable(FrameBean.Frame.class.getClassLoader());
        template = in.readParcelable(Template.class.getClassLoader());
    }

    /**
     * The selection type the shop uses: 0 for a background group, 1 for a sticker group, 2 for a
     * selection of a single photo.
     */
    public void setType(int type) {
        // The value is stored as given and not checked against the types listed above.
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** The name of the sticker or background group to use. */
    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroup() {
        return group;
    }

    public void setFrame(FrameBean.Frame frame) {
        this.frame = frame;
    }

    public FrameBean.Frame getFrame() {
        return frame;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Template getTemplate() {
        return template;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(group);
        // An unset frame or template is written as null and read back as null.
        dest.writeParcelable(frame, flags);
        dest.writeParcelable(template, flags);
    }
}
