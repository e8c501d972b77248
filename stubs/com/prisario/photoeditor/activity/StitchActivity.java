// Stands in for the photo-editor module's stitch screen, which joins the photos into one long
// strip. The real screen edits; this one only takes its StitchParams from the intent and shows the
// photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.StitchParams;

import app.resources.R;

/**
 * Stand-in for the editor's stitch screen: a column of the photos handed to it.
 */
public class StitchActivity extends BaseActivity {

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, StitchParams params) {
        activity.startActivityForResult(paramsIntent(activity, StitchActivity.class, params), requestCode);
    }

    @Override
    protected View createContentView() {
        StitchParams params = getParams(new StitchParams());
        return photoColumn(R.string.editor_standin_stitch, params.getDraftEntity(), params.getPhotos());
    }
}
