package com.prisario.file.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;

import app.file.dialog.ScopeAccreditDialogViewer;
import theme.TaskManager;

/**
 * The "grant access to the SD card" screen of a file task, drawn by the ScopeAccreditDialogViewer
 * set on TaskManager. Confirming opens the system folder picker; when the user picks the root of
 * the removable volume the grant is kept and the waiting task goes on. Anything else refuses.
 */
public class ActivityScopeAccredit extends AccessScreen {
    private static final int REQUEST_CODE = 2103;

    private ScopeAccreditDialogViewer viewer;

    public static void start(Context context, int id, OperationParam param) {
        start(context, ActivityScopeAccredit.class, id, param);
    }

    @Override
    protected View createContent() {
        viewer = TaskManager.getInstance().getScopeAccreditView();
        viewer.setupWindow(this, param);
        return viewer.createView(this, this::openTreePicker, () -> answer(false));
    }

    @Override
    protected void updateWidth(boolean fullScreen) {
        viewer.updateWidth(this, fullScreen);
    }

    private void openTreePicker() {
        try {
            // Without an app that handles the folder picker the task is refused instead of the
            // screen failing.
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            answer(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // A cancelled picker, or a result without data, leaves the uri null and refuses.
            Uri treeUri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            // The grant counts only when FileAccess.saveTreeUri accepts and keeps the picked tree;
            // otherwise the task is refused.
            answer(treeUri != null && FileAccess.saveTreeUri(this, treeUri));
        }
    }
}
