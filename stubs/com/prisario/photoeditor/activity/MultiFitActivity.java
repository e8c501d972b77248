// Stands in for the photo-editor module's multi-fit screen, which fits each photo into a frame of
// its own. The real screen edits; this one only takes its MultiFitParams from the intent and shows
// the photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.MultiFitParams;

import app.resources.R;

/**
 * Stand-in for the editor's multifit screen: a column of the photos handed to it.
 */
public class MultiFitActivity extends BaseActivity {

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, MultiFitParams params) {
        activity.startActivityForResult(paramsIntent(activity, MultiFitActivity.class, params), requestCode);
    }

    @Override
    protected View createContentView() {
        MultiFitParams params = getParams(new MultiFitParams());
        return photoColumn(R.string.editor_standin_multifit, params.getDraftEntity(), params.getPhotos());
    }
}
