// Stands in for the photo-editor module's collage screen, which lays the photos out in a collage
// template. The real screen edits; this one only takes its CollageParams from the intent and shows
// the photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;

import app.resources.R;

/**
 * Stand-in for the editor's collage screen: a column of the photos handed to it (or of the draft's
 * thumbnail).
 */
public class CollageActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "collage_params";

    private CollageParams params;

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, CollageParams params) {
        Intent intent = new Intent(activity, CollageActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new CollageParams();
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
        LinearLayout column = newColumn(getString(R.string.editor_standin_collage));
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
