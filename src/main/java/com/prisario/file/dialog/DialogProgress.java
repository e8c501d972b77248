package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.prisario.file.entity.OperationParam;

import app.file.dialog.ProgressDialogViewer;
import theme.TaskManager;
import w4.ImageTask;

/**
 * The progress screen of a running file task, drawn by the ProgressDialogViewer set on
 * TaskManager. Its first button cancels the task, its second only hides the screen while the task
 * goes on; the screen closes itself when the task ends.
 */
public class DialogProgress extends AppCompatActivity {
    private static final String EXTRA_ID = "task_id";
    private static final String EXTRA_PROGRESS = "progress";
    private static final String EXTRA_TOTAL = "total";
    private static final String EXTRA_PARAM = "operation_param";
    private static final int REQUEST_CODE = 2101;

    private ImageTask task;
    private ProgressDialogViewer viewer;
    private OperationParam param;

    /**
     * Opens the screen for the task with this id. From an activity it is started for a result, so
     * that screens which watch their own launches (the preview) can hide their bars.
     */
    public static void start(Context context, int id, int progress, int total, OperationParam param) {
        Intent intent = new Intent(context, DialogProgress.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.putExtra(EXTRA_TOTAL, total);
        intent.putExtra(EXTRA_PARAM, param);
        // No transition, so the dialog appears over the screen without an animation; finish()
        // drops the closing one too.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            // Outside an activity the screen needs a new task, and no result can come back.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        param = intent.getParcelableExtra(EXTRA_PARAM);
        // A missing id reads as 0; a task that is gone or a missing param closes the screen before
        // any content is built.
        task = TaskManager.getInstance().getTask(intent.getIntExtra(EXTRA_ID, 0));
        viewer = TaskManager.getInstance().getProgressView();
        if (param == null || task == null) {
            finish();
            return;
        }
        applyBarAppearance();
        viewer.setupWindow(this, param);
        // The first callback cancels the task and closes the screen; the second only closes it
        // while the task goes on.
        setContentView(viewer.createView(this, param, this::cancelTask, this::finish));
        viewer.showProgress();
        // Starts at the counts known at launch, so the bar does not drop back to zero before the
        // task's next update.
        viewer.updateProgress(this, intent.getIntExtra(EXTRA_PROGRESS, 0), intent.getIntExtra(EXTRA_TOTAL, 0));
        // When the task will not take this screen, it closes right after being built.
        if (!task.attachProgressDialog(this)) {
            finish();
        }
    }

    /** Shows the task's progress; the pair -1, -1 means the task ended and closes the screen. */
    public void updateProgress(int progress, int total) {
        // Updates that come in after finish() are dropped; the task may still call until onDestroy
        // detaches.
        if (!isFinishing()) {
            viewer.updateProgress(this, progress, total);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // param is null only after the early finish in onCreate, when no content was set.
        if (param != null) {
            viewer.updateWidth(this, param.isFullScreen());
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Matches the (0, 0) transition used in start.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // Also runs after the early finish, when task was found but never attached this
            // screen.
            task.detachProgressDialog(this);
        }
        super.onDestroy();
    }

    /** Bar icons are light over a dark screen; the viewer's window setup may still change them. */
    private void applyBarAppearance() {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(!param.isDarkMode());
            controller.setAppearanceLightNavigationBars(!param.isDarkMode());
        }
    }

    private void cancelTask() {
        if (task != null) {
            task.cancel();
        }
        finish();
    }
}
