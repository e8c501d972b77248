package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.prisario.file.entity.OperationParam;

import theme.TaskManager;
import w4.ImageTask;

/**
 * Base of the screens on which a waiting file task asks for access ({@link ActivityAccredit},
 * {@link ActivityScopeAccredit}): started with the task's id and its OperationParam, each ends
 * with one answer handed to the task. Back, or leaving the screen unanswered, refuses.
 */
abstract class AccessScreen extends AppCompatActivity {
    /**
     * Extra keys shared by start() and onCreate; a change on one side only makes onCreate find
     * nothing and close the screen.
     */
    private static final String EXTRA_ID = "task_id";
    private static final String EXTRA_PARAM = "operation_param";

    protected OperationParam param;
    private ImageTask task;
    private boolean answered;

    static void start(Context context, Class<? extends AccessScreen> screen, int id, OperationParam param) {
        Intent intent = new Intent(context, screen);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PARAM, param);
        // Only an activity can start another one in its own task; any other context needs a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sets up the window through the screen's viewer and returns the content it draws. */
    protected abstract View createContent();

    /** Fits the viewer's content to the new screen width. */
    protected abstract void updateWidth(boolean fullScreen);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        param = getIntent().getParcelableExtra(EXTRA_PARAM);
        // A missing id reads as 0. A task TaskManager no longer knows, or a missing param, closes
        // the screen at once.
        task = TaskManager.getInstance().getTask(getIntent().getIntExtra(EXTRA_ID, 0));
        if (param == null || task == null) {
            // Set before finishing so onDestroy does not try to hand an answer to a task that is
            // null.
            answered = true;
            finish();
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(!param.isDarkMode());
            controller.setAppearanceLightNavigationBars(!param.isDarkMode());
        }
        setContentView(createContent());
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; the screen closes through answer, so the task always hears a
        // refusal.
        answer(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both are null only when onCreate finished early, and then there is no viewer whose width
        // could change.
        if (param != null && task != null) {
            updateWidth(param.isFullScreen());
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

    protected void answer(boolean granted) {
        // Only the first answer reaches the task; later ones from back, cancel, results or
        // onDestroy are dropped.
        if (answered) {
            return;
        }
        answered = true;
        task.setAccessResult(granted);
        finish();
    }
}
