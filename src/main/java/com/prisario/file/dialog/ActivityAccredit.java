package com.prisario.file.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.prisario.file.entity.OperationParam;

import app.file.dialog.AccreditDialogViewer;
import theme.TaskManager;
import w4.ImageTask;

/**
 * The "grant access" screen of a file task that could not write its files, drawn by the
 * AccreditDialogViewer set on TaskManager. Confirming opens the all-files access settings on
 * Android 11 and later, or asks for the storage permission before that; the answer goes back to
 * the waiting task. Cancelling, or leaving the screen, refuses.
 */
public class ActivityAccredit extends AppCompatActivity {
    private static final String EXTRA_ID = "task_id";
    private static final String EXTRA_PARAM = "operation_param";
    private static final int REQUEST_CODE = 2102;

    private ImageTask task;
    private AccreditDialogViewer viewer;
    private OperationParam param;
    private boolean answered;

    public static void start(Context context, int id, OperationParam param) {
        Intent intent = new Intent(context, ActivityAccredit.class);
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
        viewer = TaskManager.getInstance().getAccreditView();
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
        setContentView(viewer.createView(this, this::requestAccess, () -> answer(false)));
    }

    private void requestAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                answer(true);
                return;
            }
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION), REQUEST_CODE);
                } catch (ActivityNotFoundException e2) {
                    answer(false);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        } else {
            answer(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            answer(Environment.isExternalStorageManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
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
