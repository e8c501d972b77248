// Stands in for the photo-editor module's multi-fit screen, which fits each photo into a frame of
// its own. The real screen edits; this one only takes its MultiFitParams from the intent and shows
// the photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.MultiFitParams;

import app.resources.R;

/**
 * Stand-in for the editor's multifit screen: a column of the photos handed to it.
 */
public class MultiFitActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "multifit_params";

    private MultiFitParams params;

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, MultiFitParams params) {
        Intent intent = new Intent(activity, MultiFitActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new MultiFitParams();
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
        LinearLayout column = newColumn(getString(R.string.editor_standin_multifit));
        for (ImageEntity photo : params.getPhotos()) {
            addImageFile(column, photo.getPath());
        }
        return scrollable(column);
    }
}
