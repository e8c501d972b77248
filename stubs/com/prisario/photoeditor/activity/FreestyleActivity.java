// Stands in for the photo-editor module's freestyle screen, which lets the photos be placed freely
// on a background. The real screen edits; this one only takes its FreestyleParams from the intent
// and shows the photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.FreestyleParams;

import app.resources.R;

/**
 * Stand-in for the editor's freestyle screen: a column of the photos handed to it (or of the
 * draft's thumbnail).
 */
public class FreestyleActivity extends BaseActivity {

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, FreestyleParams params) {
        activity.startActivityForResult(paramsIntent(activity, FreestyleActivity.class, params), requestCode);
    }

    @Override
    protected View createContentView() {
        FreestyleParams params = getParams(new FreestyleParams());
        return photoColumn(R.string.editor_standin_freestyle, params.getDraftEntity(), params.getPhotos());
    }
}
