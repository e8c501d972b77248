package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An album (a media folder, a system album such as Camera or Favorites, a private album, an
 * address album) or a group of albums. {@code albumId} is the system-album number (0 for plain
 * folders); {@code groupId} is the row id in the app database and {@code parentId} the row id of
 * the group that holds it (0 for the top level). {@code path} is the cover image shown and
 * {@code albumPath} the folder. Dates are milliseconds.
 */
public class GroupEntity implements Parcelable {
    private int albumId;
    private int bucketId;
    /**
     * String fields start empty and every setter turns null into an empty string, so readers need
     * no null checks.
     */
    private String bucketName = "";
    private int count;
    private int imageCount;
    private int videoCount;
    private String path = "";
    private String coverPath = "";
    private int orientation;
    private long dateTaken;
    private long lastModify;
    /**
     * Selection, counts, dates and sort fields travel through the parcel but play no part in
     * equals or hashCode.
     */
    private boolean selected;
    private long size;
    private String albumPath = "";
    private long startTime;
    private long endTime;
    private int sort;
    private int defaultSort;
    private int photoAlbumSort;
    private int videoAlbumSort;
    private int albumType;
    private int dataType;
    private boolean hide;
    private long pinTime;
    private int imageSortType;
    private boolean imageSortDesc;
    private int groupId;
    private int parentId;
    private boolean group;
    private List<GroupEntity> coverAlbumList = new ArrayList<>();

    /**
     * A blank entity is not a group, has zero ids and empty strings, and serves elsewhere as a
     * fallback placeholder.
     */
    public GroupEntity() {
    }

    public GroupEntity(int albumId) {
        this.albumId = albumId;
    }

    public GroupEntity(int albumId, String bucketName) {
        this(albumId);
        setBucketName(bucketName);
    }

    public GroupEntity(int albumId, String bucketName, String albumPath) {
        this(albumId, bucketName);
        setAlbumPath(albumPath);
    }

    /**
     * Reads must follow writeToParcel field for field, in the same order and type. A field added
     * on one side only shifts every later value.
     */
    protected GroupEntity(Parcel in) {
        albumId = in.readInt();
        bucketId = in.readInt();
        bucketName = in.readString();
        count = in.readInt();
        imageCount = in.readInt();
        videoCount = in.readInt();
        path = in.readString();
        coverPath = in.readString();
        orientation = in.readInt();
        dateTaken = in.readLong();
        lastModify = in.readLong();
        selected = in.readByte() != 0;
        size = in.readLong();
        albumPath = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        sort = in.readInt();
        defaultSort = in.readInt();
        photoAlbumSort = in.readInt();
        videoAlbumSort = in.readInt();
        albumType = in.readInt();
        dataType = in.readInt();
        hide = in.readByte() != 0;
        pinTime = in.readLong();
        imageSortType = in.readInt();
        imageSortDesc = in.readByte() != 0;
        groupId = in.readInt();
        parentId = in.readInt();
        group = in.readByte() != 0;
        // Cover albums are nested entities rebuilt with this same CREATOR.
        coverAlbumList = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout read by the Parcel constructor.
        dest.writeInt(albumId);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeInt(count);
        dest.writeInt(imageCount);
        dest.writeInt(videoCount);
        dest.writeString(path);
        dest.writeString(coverPath);
        dest.writeInt(orientation);
        dest.writeLong(dateTaken);
        dest.writeLong(lastModify);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(size);
        dest.writeString(albumPath);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(sort);
        dest.writeInt(defaultSort);
        dest.writeInt(photoAlbumSort);
        dest.writeInt(videoAlbumSort);
        dest.writeInt(albumType);
        dest.writeInt(dataType);
        dest.writeByte((byte) (hide ? 1 : 0));
        dest.writeLong(pinTime);
        dest.writeInt(imageSortType);
        dest.writeByte((byte) (imageSortDesc ? 1 : 0));
        dest.writeInt(groupId);
        dest.writeInt(parentId);
        dest.writeByte((byte) (group ? 1 : 0));
        dest.writeTypedList(coverAlbumList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupEntity> CREATOR = new Creator<GroupEntity>() {
        @Override
        public GroupEntity createFromParcel(Parcel in) {
            return new GroupEntity(in);
        }

        @Override
        public GroupEntity[] newArray(int size) {
            return new GroupEntity[size];
        }
    };

    /** System-album number: 1 Camera, 2 Favorites, 3 Videos, 4 Collages, 5 Downloads... 0 for a plain folder. */
    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    /** Name shown for the album or group. */
    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName == null ? "" : bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    /** Path of the image shown as the cover. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path == null ? "" : path;
    }

    /** Cover chosen by the user; empty when the newest item is the cover. */
    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath == null ? "" : coverPath;
    }

    /** Rotation of the cover image in degrees. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Total size in bytes of the album's items. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** The folder of the album (a name such as "Videos" for system albums without one). */
    public String getAlbumPath() {
        return albumPath;
    }

    public void setAlbumPath(String albumPath) {
        this.albumPath = albumPath == null ? "" : albumPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /** Position in the manual order. */
    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getDefaultSort() {
        return defaultSort;
    }

    public void setDefaultSort(int defaultSort) {
        this.defaultSort = defaultSort;
    }

    public int getPhotoAlbumSort() {
        return photoAlbumSort;
    }

    public void setPhotoAlbumSort(int photoAlbumSort) {
        this.photoAlbumSort = photoAlbumSort;
    }

    public int getVideoAlbumSort() {
        return videoAlbumSort;
    }

    public void setVideoAlbumSort(int videoAlbumSort) {
        this.videoAlbumSort = videoAlbumSort;
    }

    /** 1 for a user album, 2 for a system album. */
    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /** Media shown: 0 all, 1 images only, 2 videos only. */
    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    /** True for an album the user excluded from the lists. */
    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    /** When the album was pinned to the top; 0 when it is not pinned. */
    public long getPinTime() {
        return pinTime;
    }

    public void setPinTime(long pinTime) {
        this.pinTime = pinTime;
    }

    /**
     * Any positive pin time counts as pinned; zero or negative means not pinned.
     */
    public boolean isPin() {
        return pinTime > 0;
    }

    /** The album's own image sort type; 0 means it follows the global setting. */
    public int getImageSortType() {
        return imageSortType;
    }

    public void setImageSortType(int imageSortType) {
        this.imageSortType = imageSortType;
    }

    public boolean isImageSortDesc() {
        return imageSortDesc;
    }

    public void setImageSortDesc(boolean imageSortDesc) {
        this.imageSortDesc = imageSortDesc;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /** True for a group of albums, false for an album. */
    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isAlbum() {
        return !group;
    }

    /** Up to four albums whose covers stand for a group. */
    public List<GroupEntity> getCoverAlbumList() {
        // The live list is returned, so a caller's changes alter this entity and what it parcels.
        return coverAlbumList;
    }

    /** Groups are equal by row id; albums by album id and folder (or name when there is no folder). */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupEntity)) {
            return false;
        }
        GroupEntity other = (GroupEntity) o;
        // When either side is a group, both must be groups with the same row id, so an album never
        // equals a group. Names, counts and covers are ignored, so a group reloaded with new
        // counts still matches the one kept on the navigation stack.
        if (group || other.group) {
            return group == other.group && groupId == other.groupId;
        }
        if (albumId != other.albumId) {
            return false;
        }
        // Names are compared only when both folders are empty. When just one is empty, the folder
        // comparison below fails, so such a pair never matches.
        if (TextUtils.isEmpty(albumPath) && TextUtils.isEmpty(other.albumPath)) {
            return TextUtils.equals(bucketName, other.bucketName);
        }
        return TextUtils.equals(albumPath, other.albumPath);
    }

    @Override
    public int hashCode() {
        // This must stay consistent with equals. A group hashes on its row id only. An album
        // hashes on album id and folder but not the name, because albums equal by name both have
        // empty folders and so hash alike.
        if (group) {
            return 31 + groupId;
        }
        return albumId * 31 + (TextUtils.isEmpty(albumPath) ? 0 : albumPath.hashCode());
    }

    @Override
    public String toString() {
        return "GroupEntity{" + albumId + ", " + bucketName + ", " + albumPath + "}";
    }
}
