// Stands in for the photo-editor module's stitch screen, which joins the photos into one long
// strip. The real screen edits; this one only takes its StitchParams from the intent and shows the
// photos handed to it, in the order given, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.StitchParams;

import app.resources.R;

/**
 * Stand-in for the editor's stitch screen: a column of the photos handed to it.
 */
public class StitchActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "stitch_params";

    private StitchParams params;

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, StitchParams params) {
        Intent intent = new Intent(activity, StitchActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new StitchParams();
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
        LinearLayout column = newColumn(getString(R.string.editor_standin_stitch));
        for (ImageEntity photo : params.getPhotos()) {
            addImageFile(column, photo.getPath());
        }
        return scrollable(column);
    }
}
