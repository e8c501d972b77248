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
import java.util.Locale;

import config.Paths;
import util.FileNameUtil;

/**
 * The frames the resource server offers (its frame list, "frame_grid.json"): the frame types and
 * the frames, each frame naming its type. Paths in the list are relative to the server's base
 * address; a frame's archive is saved under the same relative path below the app's local root
 * and unpacked beside it.
 * <pre>
 * {"types":  [{"type": 1, "name": "Classic"}],
 *  "frames": [{"type": 1, "name": "classic_01", "preview": "gallerysamsung/frame/classic_01.jpg",
 *              "download": "gallerysamsung/frame/classic_01.zip"}]}
 * </pre>
 */
public class FrameBean {

    private final List<Type> types;
    private final List<Frame> frames;

    public FrameBean(List<Type> types, List<Frame> frames) {
        this.types = types;
        this.frames = frames;
    }

    /** Reads a frame list; types or frames that are missing give empty lists. */
    public static FrameBean fromJson(String json) throws JSONException {
        // Malformed text throws JSONException.
        JSONObject root = new JSONObject(json);
        List<Type> types = new ArrayList<>();
        JSONArray typeArray = root.optJSONArray("types");
        if (typeArray != null) {
            for (int i = 0; i < typeArray.length(); i++) {
                // A type without an integer "type" makes getInt throw, which fails the whole list.
                // A missing "name" becomes "".
                JSONObject item = typeArray.getJSONObject(i);
                types.add(new Type(item.getInt("type"), item.optString("name")));
            }
        }
        List<Frame> frames = new ArrayList<>();
        JSONArray frameArray = root.optJSONArray("frames");
        if (frameArray != null) {
            for (int i = 0; i < frameArray.length(); i++) {
                JSONObject item = frameArray.getJSONObject(i);
                // The same holds here: "type" is required. Missing name, preview or download
                // become "", and an empty download makes hasDownload false.
                frames.add(new Frame(item.getInt("type"), item.optString("name"),
                        item.optString("preview"), item.optString("download")));
            }
        }
        return new FrameBean(types, frames);
    }

    public List<Type> getTypes() {
        // A read-only view over the held list, not a copy, so changes to the list given to the
        // constructor show through.
        return Collections.unmodifiableList(types);
    }

    public List<Frame> getFrames() {
        return Collections.unmodifiableList(frames);
    }

    /** One kind of frame, which groups the frames of the same style. */
    public static class Type {

        private final int type;
        private final String name;

        public Type(int type, String name) {
            this.type = type;
            this.name = name;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }
    }

    /** One frame: its preview image and the archive with its artwork. */
    public static class Frame implements Parcelable {

        public static final Creator<Frame> CREATOR = new Creator<Frame>() {
            @Override
            public Frame createFromParcel(Parcel in) {
                // Read in the order writeToParcel writes: type, name, preview, download.
                return new Frame(in.readInt(), in.readString(), in.readString(), in.readString());
            }

            @Override
            public Frame[] newArray(int size) {
                return new Frame[size];
            }
        };

        private final int type;
        private final String name;
        private final String preview;
        private final String download;

        public Frame(int type, String name, String preview, String download) {
            this.type = type;
            this.name = name;
            this.preview = preview;
            this.download = download;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /** The preview image, relative to the server's base address. */
        public String getPreview() {
            return preview;
        }

        /** True when the frame has an archive to fetch; frames without one come with the app. */
        public boolean hasDownload() {
            return !TextUtils.isEmpty(download);
        }

        /** The full address of the archive; it is also the key of the frame's download. */
        public String getDownloadPath() {
            return hasDownload() ? Paths.basePath + download : null;
        }

        /** Where the archive is saved: its relative path below the app's local root. */
        public String getSavePath() {
            // The save path is the local root plus the same relative path as on the server. This
            // yields null for a frame without a download.
            return hasDownload() ? FileNameUtil.getLocalRoot() + download : null;
        }

        /** The folder the archive is unpacked into: the save path without the ".zip". */
        public String getUnzipPath() {
            String savePath = getSavePath();
            if (savePath == null) {
                return null;
            }
            // "…/frame/classic_01.zip" unpacks into "…/frame/classic_01", the 4 characters of
            // ".zip" being cut. Locale.ROOT keeps the match the same in every locale and also
            // matches ".ZIP". Any other name gets "_files", so the folder never takes the
            // archive's own path.
            return savePath.toLowerCase(Locale.ROOT).endsWith(".zip") ? savePath.substring(0, savePath.length() - 4) : savePath + "_files";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(name);
            dest.writeString(preview);
            dest.writeString(download);
        }
    }
}
