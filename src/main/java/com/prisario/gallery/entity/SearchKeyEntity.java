/*
 * Holds one search term that can be passed between components through a Parcel. Equality and
 * hashing use only the type and the key, so the displayed text can change without affecting
 * lookups in sets or maps.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One search term. Types: 0 typed text, 1 month, 2 place, 3 public items, 4 private items, 5 GIF.
 * The key is what is matched; the text is what the chip shows (the key unless set).
 */
public class SearchKeyEntity implements Parcelable {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_LOCATION = 2;
    public static final int TYPE_PUBLIC = 3;
    public static final int TYPE_PRIVATE = 4;
    public static final int TYPE_GIF = 5;

    private final int type;
    private final String key;
    private String text;

    public SearchKeyEntity(int type, String key) {
        this.type = type;
        this.key = key == null ? "" : key;
        this.text = this.key;
    }

    /**
     * Reads type, key and text in the same order writeToParcel writes them; changing one order
     * without the other would shift every field.
     */
    protected SearchKeyEntity(Parcel in) {
        type = in.readInt();
        key = in.readString();
        text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(key);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchKeyEntity> CREATOR = new Creator<SearchKeyEntity>() {
        @Override
        public SearchKeyEntity createFromParcel(Parcel in) {
            return new SearchKeyEntity(in);
        }

        @Override
        public SearchKeyEntity[] newArray(int size) {
            return new SearchKeyEntity[size];
        }
    };

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchKeyEntity)) {
            return false;
        }
        SearchKeyEntity other = (SearchKeyEntity) o;
        // The text is ignored here, so a term whose chip text was changed by setText still equals
        // the original term. The public constructor turns a null key into an empty one.
        return type == other.type && key.equals(other.key);
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals compares, so equal terms always share a hash.
        return type * 31 + key.hashCode();
    }
}
