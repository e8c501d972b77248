package com.prisario.file.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a file task does and how its screens look: the operation type (one of the constants
 * below), whether the screen that started it was full screen, and whether it is dark. It travels
 * to the progress and access screens in their start intents.
 */
public class OperationParam implements Parcelable {
    /** Files are deleted for good. */
    public static final int DELETE = 1;
    /** One file gets a new name in its folder. */
    public static final int RENAME = 2;
    /** Files are copied into an album. */
    public static final int COPY = 3;
    /** Files are moved into an album. */
    public static final int MOVE = 4;
    /** Files are moved into the private vault. */
    public static final int MOVE_IN = 5;
    /** Files are moved out of the private vault to their original place. */
    public static final int MOVE_OUT = 6;
    /** Files are moved into the trash. */
    public static final int RECYCLE = 7;
    /** Files are moved out of the trash to their original place. */
    public static final int RESTORE = 8;

    private int operationType;
    private boolean fullScreen;
    private boolean darkMode;

    /**
     * The type is not checked against the constants above; any int is kept and sent on.
     */
    public OperationParam(int operationType, boolean fullScreen, boolean darkMode) {
        this.operationType = operationType;
        this.fullScreen = fullScreen;
        this.darkMode = darkMode;
    }

    /**
     * Reads in the order writeToParcel writes: type, full screen, dark mode. Changing one side
     * alone mixes up the fields.
     */
    protected OperationParam(Parcel in) {
        operationType = in.readInt();
        // Booleans travel as ints; writeToParcel writes 1 or 0, and any non-zero value reads as
        // true.
        fullScreen = in.readInt() != 0;
        darkMode = in.readInt() != 0;
    }

    public int getOperationType() {
        return operationType;
    }

    /** True when the screen that started the task hides the system bars. */
    public boolean isFullScreen() {
        return fullScreen;
    }

    /** True when the task was started over a dark screen, so its own screens use night colours. */
    public boolean isDarkMode() {
        return darkMode;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must stay in step with the Parcel constructor.
        dest.writeInt(operationType);
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeInt(darkMode ? 1 : 0);
    }

    public static final Creator<OperationParam> CREATOR = new Creator<OperationParam>() {
        @Override
        public OperationParam createFromParcel(Parcel in) {
            return new OperationParam(in);
        }

        @Override
        public OperationParam[] newArray(int size) {
            // Used by Parcel when reading arrays of this type; the slots start out null.
            return new OperationParam[size];
        }
    };
}
