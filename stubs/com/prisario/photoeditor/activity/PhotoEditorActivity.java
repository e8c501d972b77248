// Stands in for the photo-editor module's photo editor screen. The real screen edits one photo;
// this one only takes its EditorParams from the intent and shows the photo handed to it (or the
// thumbnail of the draft it should go on with) in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;

import app.resources.R;

/**
 * Stand-in for the editor's photo screen: the photo handed to it, or the draft's thumbnail.
 */
public class PhotoEditorActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "editor_params";

    private EditorParams params;

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, EditorParams params) {
        Intent intent = new Intent(activity, PhotoEditorActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new EditorParams();
        }
        return super.onPreCreate(savedInstanceState);
    }

    /** The content is built in code (see createContentView). */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected View createContentView() {
        LinearLayout column = newColumn(getString(R.string.editor_standin_editor));
        DraftEntity draft = params.getDraftEntity();
        ImageEntity photo = params.getImageEntity();
        if (draft != null) {
            addImageFile(column, draft.getPath() + File.separator + "thumb");
        } else if (photo != null) {
            addImageFile(column, photo.getPath());
        }
        return scrollable(column);
    }
}
