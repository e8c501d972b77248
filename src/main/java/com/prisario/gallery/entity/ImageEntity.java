package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Date;

/**
 * One photo or video. The MediaStore columns (path, bucket, dates, size, dimensions, duration,
 * orientation) come from {@code data.CursorMapper}; the app's own columns (favourite flag, label,
 * address, subtitle, resume position) come from the app database; the vault columns (original path,
 * private time, recycle time, private album title) come from the private/trash store.
 * Dates are milliseconds. Two entities are equal when they have the same path.
 */
public class ImageEntity implements Parcelable {
    /** MediaStore media_type of an image. */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /** MediaStore media_type of a video. */
    public static final int MEDIA_TYPE_VIDEO = 3;

    private long id;
    private long mediaId;
    private String path = "";
    private String targetPath = "";
    private String originalPath = "";
    private int bucketId;
    private String bucketName = "";
    private String mimeType = "";
    private int mediaType = MEDIA_TYPE_IMAGE;
    private long dateAdded;
    private long dateModified;
    private long dateTaken;
    private long size;
    private int width;
    private int height;
    private long duration;
    private int orientation;
    private int groupId;
    private boolean favorite;
    private String label = "";
    private String title = "";
    private String subtitle = "";
    private int resumePosition;
    private String address = "";
    private String shortAddress = "";
    private String countryName = "";
    private String adminArea = "";
    private String subAdminArea = "";
    private String locality = "";
    private String subLocality = "";
    private String thoroughfare = "";
    private double latitude;
    private double longitude;
    private long privateTime;
    private long recycleTime;
    private boolean privacy;
    private boolean recycled;

    public ImageEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding a field means adding it
     * at the same position in both methods, or every later field is read from the wrong bytes.
     */
    protected ImageEntity(Parcel in) {
        id = in.readLong();
        mediaId = in.readLong();
        path = in.readString();
        targetPath = in.readString();
        originalPath = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        mimeType = in.readString();
        mediaType = in.readInt();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        dateTaken = in.readLong();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readLong();
        orientation = in.readInt();
        groupId = in.readInt();
        // Booleans travel as one byte, 1 or 0. On reading, any nonzero byte counts as true.
        favorite = in.readByte() != 0;
        label = in.readString();
        title = in.readString();
        subtitle = in.readString();
        resumePosition = in.readInt();
        address = in.readString();
        shortAddress = in.readString();
        countryName = in.readString();
        adminArea = in.readString();
        subAdminArea = in.readString();
        locality = in.readString();
        subLocality = in.readString();
        thoroughfare = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        privateTime = in.readLong();
        recycleTime = in.readLong();
        privacy = in.readByte() != 0;
        recycled = in.readByte() != 0;
    }

    /**
     * This write order is the parcel format the Parcel constructor reads back. The flags are not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(mediaId);
        dest.writeString(path);
        dest.writeString(targetPath);
        dest.writeString(originalPath);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeString(mimeType);
        dest.writeInt(mediaType);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeLong(dateTaken);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(duration);
        dest.writeInt(orientation);
        dest.writeInt(groupId);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeInt(resumePosition);
        dest.writeString(address);
        dest.writeString(shortAddress);
        dest.writeString(countryName);
        dest.writeString(adminArea);
        dest.writeString(subAdminArea);
        dest.writeString(locality);
        dest.writeString(subLocality);
        dest.writeString(thoroughfare);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(privateTime);
        dest.writeLong(recycleTime);
        dest.writeByte((byte) (privacy ? 1 : 0));
        dest.writeByte((byte) (recycled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };

    /** Returns a field-by-field copy; the copy equals this entity until its path is changed. */
    public ImageEntity copy() {
        // Copies by a parcel round trip, so the copy carries every field the two parcel methods
        // carry, and no more.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewind to the start before reading. Otherwise the constructor would read past the
            // data just written.
            parcel.setDataPosition(0);
            return new ImageEntity(parcel);
        } finally {
            // Recycled even when reading throws; the new entity keeps no reference to the parcel.
            parcel.recycle();
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        // Every string setter turns null into "". String fields start as "" too, so string getters
        // return non-null values, and an isEmpty check is enough.
        this.path = path == null ? "" : path;
    }

    /** Destination of the file operation being prepared for this item. */
    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath == null ? "" : targetPath;
    }

    /** Where a private or trashed item lived before it was moved into the vault. */
    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath == null ? "" : originalPath;
    }

    public int getBucketId() {
        return bucketId;
    }

    public void setBucketId(int bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName == null ? "" : bucketName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType == null ? "" : mimeType;
    }

    /** MediaStore media_type: 1 image, 3 video. */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public boolean isImage() {
        // Any media type other than 3 counts as an image, including 0 or unknown values. isImage
        // and isVideo are therefore always opposite.
        return mediaType != MEDIA_TYPE_VIDEO;
    }

    public boolean isVideo() {
        return mediaType == MEDIA_TYPE_VIDEO;
    }

    /** A GIF, by mime type or, failing that, by the extension of the real file name. */
    public boolean isGif() {
        // A non-empty mime type decides alone. A file named "x.gif" with mime type "image/png" is
        // not a GIF.
        if (!TextUtils.isEmpty(mimeType)) {
            return "image/gif".equalsIgnoreCase(mimeType);
        }
        // Private and trashed items are judged by originalPath, but only when it is set.
        // Otherwise, and for all other items, path is used.
        String name = (privacy || recycled) && !TextUtils.isEmpty(originalPath) ? originalPath : path;
        // Case-insensitive: "/a/B.GIF" counts as a GIF.
        return name != null && name.toLowerCase().endsWith(".gif");
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Video length in milliseconds; 0 for images. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** Clockwise rotation in degrees (0, 90, 180, 270) applied when the item is shown. */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** Row id of the album the item belongs to in the app database. */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    /** The user's label (display name) for the item; empty when none was set. */
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /** Name of the private album the item belongs to; empty when it is in no private album. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** Path of the subtitle file chosen for a video; empty when none. */
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle == null ? "" : subtitle;
    }

    /** Playback position in milliseconds where a video resumes. */
    public int getResumePosition() {
        return resumePosition;
    }

    public void setResumePosition(int resumePosition) {
        this.resumePosition = resumePosition;
    }

    /** Full geocoded address, parts joined with commas; empty when unknown. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    public void setShortAddress(String shortAddress) {
        this.shortAddress = shortAddress == null ? "" : shortAddress;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName == null ? "" : countryName;
    }

    public String getAdminArea() {
        return adminArea;
    }

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea == null ? "" : adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea == null ? "" : subAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality == null ? "" : locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality == null ? "" : subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare == null ? "" : thoroughfare;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** When the item was moved into the private vault; 0 for items that never were. */
    public long getPrivateTime() {
        return privateTime;
    }

    public void setPrivateTime(long privateTime) {
        this.privateTime = privateTime;
    }

    /** When the item was put into the trash; 0 for items not in the trash. */
    public long getRecycleTime() {
        return recycleTime;
    }

    public void setRecycleTime(long recycleTime) {
        this.recycleTime = recycleTime;
    }

    /** True for an item of the private vault (it is not in MediaStore). */
    public boolean isPrivate() {
        return privacy;
    }

    public void setPrivate(boolean privacy) {
        this.privacy = privacy;
    }

    /** True for an item in the trash. */
    public boolean isRecycled() {
        return recycled;
    }

    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    /**
     * True when the item is a file the gallery's stores can hold; false for an item opened from
     * another app through a content URI that could not be resolved to a file.
     */
    public boolean isStored() {
        return !TextUtils.isEmpty(path) && path.startsWith("/");
    }

    /** Fast-scroll label: the day the item was taken, in the default locale's medium format. */
    public String getSectionTitle() {
        // A dateTaken of 0 or less falls back to dateModified. When both are 0, the label is the
        // epoch day.
        long time = dateTaken > 0 ? dateTaken : dateModified;
        // Uses the default time zone, so an item taken near midnight can land under different days
        // on devices in different zones.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(time));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImageEntity)) {
            return false;
        }
        // Equality rests on path alone, so entities with different ids or flags but the same path
        // are equal. Changing the path of an entity already held in a HashSet or HashMap key
        // breaks its lookup.
        return TextUtils.equals(path, ((ImageEntity) o).path);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, which treats two null paths as equal.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public String toString() {
        return "ImageEntity{" + path + "}";
    }
}
