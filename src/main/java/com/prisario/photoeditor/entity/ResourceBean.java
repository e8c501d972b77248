package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sticker and background groups the resource server offers (its lists "sticker_grid.json"
 * and "bg_grid.json"). Image paths are relative to the server's base address.
 * <pre>
 * {"stickers":    [{"group_name": "cute", "group_bg_url": "gallerysamsung/sticker/cute_bg.png",
 *                   "preview_bg_url": "gallerysamsung/sticker/cute_preview.jpg"}],
 *  "backgrounds": [ ...same fields... ]}
 * </pre>
 */
public class ResourceBean {

    private final List<GroupBean> stickers;
    private final List<GroupBean> backgrounds;

    public ResourceBean(List<GroupBean> stickers, List<GroupBean> backgrounds) {
        this.stickers = stickers;
        this.backgrounds = backgrounds;
    }

    /** Reads a list; a missing "stickers" or "backgrounds" array gives an empty list. */
    public static ResourceBean fromJson(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        // Malformed text throws JSONException.
        return new ResourceBean(readGroups(root.optJSONArray("stickers")), readGroups(root.optJSONArray("backgrounds")));
    }

    private static List<GroupBean> readGroups(JSONArray array) throws JSONException {
        List<GroupBean> groups = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // "group_name" is required: getString throws when it is missing, failing the whole
                // list. The image paths default to "".
                groups.add(new GroupBean(item.getString("group_name"), item.optString("group_bg_url"),
                        item.optString("preview_bg_url")));
            }
        }
        return groups;
    }

    public List<GroupBean> getStickers() {
        // Read-only views over the held lists, not copies.
        return Collections.unmodifiableList(stickers);
    }

    public List<GroupBean> getBackgrounds() {
        return Collections.unmodifiableList(backgrounds);
    }

    /**
     * One group of stickers or backgrounds. Its name also keys the group's download, and is what
     * the shop's detail screen hands back when the group is chosen.
     */
    public static class GroupBean implements Parcelable {

        public static final Creator<GroupBean> CREATOR = new Creator<GroupBean>() {
            @Override
            public GroupBean createFromParcel(Parcel in) {
                // Read in the order writeToParcel writes: name, cover, preview.
                return new GroupBean(in.readString(), in.readString(), in.readString());
            }

            @Override
            public GroupBean[] newArray(int size) {
                return new GroupBean[size];
            }
        };

        private final String groupName;
        private final String groupBgUrl;
        private final String previewBgUrl;

        public GroupBean(String groupName, String groupBgUrl, String previewBgUrl) {
            this.groupName = groupName;
            this.groupBgUrl = groupBgUrl;
            this.previewBgUrl = previewBgUrl;
        }

        public String getGroup_name() {
            return groupName;
        }

        /** The group's cover image, relative to the server's base address. */
        public String getGroup_bg_url() {
            return groupBgUrl;
        }

        /** The group's large preview, relative to the server's base address. */
        public String getPreview_bg_url() {
            return previewBgUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(groupName);
            dest.writeString(groupBgUrl);
            dest.writeString(previewBgUrl);
        }
    }
}
