// Stands in for the photo-editor module's photo editor screen. The real screen edits one photo;
// this one only takes its EditorParams from the intent and shows the photo handed to it (or the
// thumbnail of the draft it should go on with) in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.EditorParams;

import java.util.Collections;

import app.resources.R;

/**
 * Stand-in for the editor's photo screen: the photo handed to it, or the draft's thumbnail.
 */
public class PhotoEditorActivity extends BaseActivity {

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, EditorParams params) {
        activity.startActivityForResult(paramsIntent(activity, PhotoEditorActivity.class, params), requestCode);
    }

    @Override
    protected View createContentView() {
        EditorParams params = getParams(new EditorParams());
        return photoColumn(R.string.editor_standin_editor, params.getDraftEntity(), params.getImageEntity() == null
                ? Collections.emptyList() : Collections.singletonList(params.getImageEntity()));
    }
}
