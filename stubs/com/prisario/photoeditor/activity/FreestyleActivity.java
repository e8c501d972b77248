// Stands in for the photo-editor module's freestyle screen, which lets the photos be placed freely
// on a background. The real screen edits; this one only takes its FreestyleParams from the intent
// and shows the photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;

import app.resources.R;

/**
 * Stand-in for the editor's freestyle screen: a column of the photos handed to it (or of the
 * draft's thumbnail).
 */
public class FreestyleActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "freestyle_params";

    private FreestyleParams params;

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, FreestyleParams params) {
        Intent intent = new Intent(activity, FreestyleActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new FreestyleParams();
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
        LinearLayout column = newColumn(getString(R.string.editor_standin_freestyle));
        DraftEntity draft = params.getDraftEntity();
        if (draft != null) {
            // a draft is shown by its thumbnail
            addImageFile(column, draft.getPath() + File.separator + "thumb");
            return scrollable(column);
        }
        for (ImageEntity photo : params.getPhotos()) {
            addImageFile(column, photo.getPath());
        }
        return scrollable(column);
    }
}
