package com.prisario.file.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.prisario.file.FileAccess;
import com.prisario.file.entity.OperationParam;

import app.file.dialog.ScopeAccreditDialogViewer;
import theme.TaskManager;
import w4.ImageTask;

/**
 * The "grant access to the SD card" screen of a file task, drawn by the ScopeAccreditDialogViewer
 * set on TaskManager. Confirming opens the system folder picker; when the user picks the root of
 * the removable volume the grant is kept and the waiting task goes on. Anything else refuses.
 */
public class ActivityScopeAccredit extends AppCompatActivity {
    private static final String EXTRA_ID = "task_id";
    private static final String EXTRA_PARAM = "operation_param";
    private static final int REQUEST_CODE = 2103;

    private ImageTask task;
    private ScopeAccreditDialogViewer viewer;
    private OperationParam param;
    private boolean answered;

    public static void start(Context context, int id, OperationParam param) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PARAM, param);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = getIntent().getParcelableExtra(EXTRA_PARAM);
        task = TaskManager.getInstance().getTask(getIntent().getIntExtra(EXTRA_ID, 0));
        viewer = TaskManager.getInstance().getScopeAccreditView();
        if (param == null || task == null) {
            answered = true;
            finish();
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(!param.isDarkMode());
            controller.setAppearanceLightNavigationBars(!param.isDarkMode());
        }
        viewer.setupWindow(this, param);
        setContentView(viewer.createView(this, this::openTreePicker, () -> answer(false)));
    }

    private void openTreePicker() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            answer(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            Uri treeUri = resultCode == RESULT_OK && data != null ? data.getData() : null;
            answer(treeUri != null && FileAccess.saveTreeUri(this, treeUri));
        }
    }

    @Override
    public void onBackPressed() {
        answer(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (param != null) {
            viewer.updateWidth(this, param.isFullScreen());
        }
    }

    @Override
    protected void onDestroy() {
        // A screen that goes away without an answer must not leave the task waiting.
        if (!answered && !isChangingConfigurations()) {
            answer(false);
        }
        super.onDestroy();
    }

    private void answer(boolean granted) {
        if (answered) {
            return;
        }
        answered = true;
        task.setAccessResult(granted);
        finish();
    }
}
