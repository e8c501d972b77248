package com.prisario.photoeditor.manager;

import android.os.Parcelable;

import java.util.List;

/**
 * Told by an editor screen when it has saved its work. It travels to the screen inside the
 * screen's params, so it is Parcelable and must not hold the activity that created it.
 */
public interface IPhotoSaveListener extends Parcelable {

    /** The files just written (String paths), in the order saved. */
    void onPhotoSaved(List paths);
}
