// Stands in for the photo-editor module's collage screen, which lays the photos out in a collage
// template. The real screen edits; this one only takes its CollageParams from the intent and shows
// the photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.CollageParams;

import app.resources.R;

/**
 * Stand-in for the editor's collage screen: a column of the photos handed to it (or of the draft's
 * thumbnail).
 */
public class CollageActivity extends BaseActivity {

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, CollageParams params) {
        activity.startActivityForResult(paramsIntent(activity, CollageActivity.class, params), requestCode);
    }

    @Override
    protected View createContentView() {
        CollageParams params = getParams(new CollageParams());
        return photoColumn(R.string.editor_standin_collage, params.getDraftEntity(), params.getPhotos());
    }
}
