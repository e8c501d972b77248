package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import config.Paths;

/**
 * The collage templates the resource server offers (its list "template_new_grid.json"). Paths
 * are relative to the server's base address; "shape" is present only for templates with a shaped
 * outline, and "hot" marks the templates the shop features first.
 * <pre>
 * {"templates": [{"name": "t2_01", "amount": 2, "hot": true,
 *                 "thumb": "gallerysamsung/template/t2_01_thumb.png", "shape": "gallerysamsung/template/t2_01_shape.png",
 *                 "preview": "gallerysamsung/template/t2_01.jpg", "download": "gallerysamsung/template/t2_01.zip"}]}
 * </pre>
 */
public class TemplateBean {

    private final List<Template> templates;

    public TemplateBean(List<Template> templates) {
        this.templates = templates;
    }

    public static TemplateBean fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // A missing "templates" array gives an empty list.
        List<Template> templates = new ArrayList<>();
        JSONArray array = root.optJSONArray("templates");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // "amount" is required, and getInt throws without it. "hot" defaults to false and
                // the other paths to "". The isNull check makes an explicit JSON null "shape" come
                // back as null rather than the text "null". An absent "shape" also gives null.
                templates.add(new Template(item.optString("name"), item.getInt("amount"), item.optBoolean("hot"),
                        item.optString("thumb"), item.isNull("shape") ? null : item.optString("shape", null),
                        item.optString("preview"), item.optString("download")));
            }
        }
        return new TemplateBean(templates);
    }

    public List<Template> getTemplates() {
        // A read-only view over the held list, not a copy.
        return Collections.unmodifiableList(templates);
    }

    /** One template: how many photos it takes, its images and its archive. */
    public static class Template implements Parcelable {

        public static final Creator<Template> CREATOR = new Creator<Template>() {
            @Override
            public Template createFromParcel(Parcel in) {
                // The boolean travels as an int, 1 or 0. Read in the order writeToParcel writes:
                // name, amount, hot, thumb, shape, preview, download.
                return new Template(in.readString(), in.readInt(), in.readInt() != 0, in.readString(),
                        in.readString(), in.readString(), in.readString());
            }

            @Override
            public Template[] newArray(int size) {
                return new Template[size];
            }
        };

        private final String name;
        private final int amount;
        private final boolean hot;
        private final String thumb;
        private final String shape;
        private final String preview;
        private final String download;

        public Template(String name, int amount, boolean hot, String thumb, String shape, String preview, String download) {
            this.name = name;
            this.amount = amount;
            this.hot = hot;
            this.thumb = thumb;
            this.shape = shape;
            this.preview = preview;
            this.download = download;
        }

        public String getName() {
            return name;
        }

        /** The number of photos the template holds. */
        public int getAmount() {
            return amount;
        }

        public boolean isHot() {
            return hot;
        }

        /**
         * Relative to the server's base address.
         */
        public String getThumb() {
            return thumb;
        }

        /** The shaped outline, or null for a template without one. */
        public String getShape() {
            return shape;
        }

        /** The preview image, relative to the server's base address. */
        public String getPreview() {
            return preview;
        }

        /** The full address of the archive, which also keys its download; null without one. */
        public String getDownloadPath() {
            // An empty or null download gives null rather than the bare base path.
            return TextUtils.isEmpty(download) ? null : Paths.basePath + download;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(amount);
            dest.writeInt(hot ? 1 : 0);
            dest.writeString(thumb);
            dest.writeString(shape);
            dest.writeString(preview);
            dest.writeString(download);
        }
    }
}
