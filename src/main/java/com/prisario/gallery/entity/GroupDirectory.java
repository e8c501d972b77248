/*
 * Keeps one level of the navigation stack as a Parcelable, so the stack can be saved and restored
 * across instance state. The group is never null: both constructors put in an empty GroupEntity
 * when none is given. Scroll position and offset are stored when the user leaves a level and read
 * again when going back to it. Equality and hashing use only the group, so two levels for the same
 * group match whatever their scroll state.
 */
package com.prisario.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * One level of the album-group navigation stack: the group shown plus the list's scroll state, so
 * going back restores where the user was. A directory opened on an empty group is "pending empty":
 * its page opens selection mode once so albums can be added.
 */
public class GroupDirectory implements Parcelable {
    private final GroupEntity group;
    private int scrollPosition;
    private int scrollOffset;
    private boolean pendingEmpty;

    public GroupDirectory(GroupEntity group) {
        this.group = group == null ? new GroupEntity() : group;
        // Only a group with a count of 0 starts pending; an album with 0 items does not.
        this.pendingEmpty = this.group.isGroup() && this.group.getCount() == 0;
    }

    protected GroupDirectory(Parcel in) {
        // A null group read from the parcel is replaced, so getGroup never returns null.
        GroupEntity entity = in.readParcelable(GroupEntity.class.getClassLoader());
        group = entity == null ? new GroupEntity() : entity;
        // The fields must be read in the same order writeToParcel writes them: group, position,
        // offset, flag.
        scrollPosition = in.readInt();
        scrollOffset = in.readInt();
        pendingEmpty = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(group, flags);
        dest.writeInt(scrollPosition);
        dest.writeInt(scrollOffset);
        dest.writeByte((byte) (pendingEmpty ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GroupDirectory> CREATOR = new Creator<GroupDirectory>() {
        @Override
        public GroupDirectory createFromParcel(Parcel in) {
            return new GroupDirectory(in);
        }

        @Override
        public GroupDirectory[] newArray(int size) {
            return new GroupDirectory[size];
        }
    };

    public GroupEntity getGroup() {
        return group;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public boolean isPendingEmpty() {
        return pendingEmpty;
    }

    /**
     * Nothing sets the flag back to true, so selection mode opens at most once for each instance.
     */
    public void clearPending() {
        pendingEmpty = false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof GroupDirectory && Objects.equals(group, ((GroupDirectory) o).group);
    }

    @Override
    public int hashCode() {
        // The hash follows the group alone, matching equals, and never fails because group is
        // never null.
        return group.hashCode();
    }
}
