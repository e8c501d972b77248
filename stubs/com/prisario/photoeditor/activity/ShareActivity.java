// Stands in for the photo-editor module's share screen. The real screen shares the editor's
// result; this one, started with ShareParams, shows the draft being shared (handed
// over through the draft event, see draft.DraftManager) by its thumbnail, in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.params.ShareParams;

import java.util.Collections;

import app.resources.R;
import draft.DraftManager;

/**
 * Stand-in for the editor's share screen: the thumbnail of the draft being shared.
 */
public class ShareActivity extends BaseActivity {

    /** Starts the screen; from a context that is not an activity it opens in a new task. */
    public static void openActivity(Context context, ShareParams params) {
        Intent intent = paramsIntent(context, ShareActivity.class, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return photoColumn(R.string.editor_standin_share, DraftManager.takeSharedDraft(), Collections.emptyList());
    }
}
