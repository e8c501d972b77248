package com.prisario.file.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.prisario.file.entity.OperationParam;

import app.file.dialog.AccreditDialogViewer;
import device.DeviceUtil;
import theme.TaskManager;

/**
 * The "grant access" screen of a file task that could not write its files, drawn by the
 * AccreditDialogViewer set on TaskManager. Confirming opens the all-files access settings on
 * Android 11 and later, or asks for the storage permission before that; the answer goes back to
 * the waiting task. Cancelling, or leaving the screen, refuses.
 */
public class ActivityAccredit extends AccessScreen {
    private static final int REQUEST_CODE = 2102;

    private AccreditDialogViewer viewer;

    public static void start(Context context, int id, OperationParam param) {
        start(context, ActivityAccredit.class, id, param);
    }

    @Override
    protected View createContent() {
        viewer = TaskManager.getInstance().getAccreditView();
        viewer.setupWindow(this, param);
        return viewer.createView(this, this::requestAccess, () -> answer(false));
    }

    @Override
    protected void updateWidth(boolean fullScreen) {
        viewer.updateWidth(this, fullScreen);
    }

    private void requestAccess() {
        // From Android 11 this access is the all-files toggle in settings, not a runtime
        // permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                answer(true);
                return;
            }
            // A false return means the settings page was not opened, so the task is refused rather
            // than left waiting.
            if (!DeviceUtil.requestAllFilesAccess(this, REQUEST_CODE)) {
                answer(false);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer comes back in onRequestPermissionsResult under this request code.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        } else {
            // Below Android 6 the storage permission is granted at install, so nothing needs
            // asking.
            answer(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The result code is not used; the toggle is read again, so backing out of settings
            // after switching it on still grants.
            answer(Environment.isExternalStorageManager());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // An empty result, as from an interrupted request, counts as a refusal.
            answer(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
