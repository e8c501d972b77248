// Stands in for the photo-editor module's share screen. The real screen shares the editor's
// result; this one takes its ShareParams from the intent and shows the draft being shared (handed
// over through the draft event, see draft.DraftManager) by its thumbnail, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.draft.DraftEntity;

import java.io.File;

import app.resources.R;
import draft.DraftManager;

/**
 * Stand-in for the editor's share screen: the thumbnail of the draft being shared.
 */
public class ShareActivity extends BaseActivity {

    private static final String EXTRA_PARAMS = "share_params";

    private ShareParams params;
    private DraftEntity draft;

    /** Starts the screen; from a context that is not an activity it opens in a new task. */
    public static void openActivity(Context context, ShareParams params) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        params = getIntent().getParcelableExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new ShareParams();
        }
        draft = DraftManager.takeSharedDraft();
        return super.onPreCreate(savedInstanceState);
    }

    /** The content is built in code (see createContentView). */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected View createContentView() {
        LinearLayout column = newColumn(getString(R.string.editor_standin_share));
        if (draft != null) {
            addImageFile(column, draft.getPath() + File.separator + "thumb");
        }
        return scrollable(column);
    }
}
