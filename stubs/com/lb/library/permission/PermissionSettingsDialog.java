// Stand-in for the lb utility library (com.lb.library.permission.PermissionSettingsDialog), which no registry serves.
package com.lb.library.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import ui.DialogBuilder;

/**
 * Tells the user that a permission was refused for good and offers the app's settings page.
 * The positive button opens that page with the caller's request code, so the caller's
 * onActivityResult runs when the user comes back; the negative button only closes the dialog.
 * Title, message or content view, button texts and cancelability come from the caller's
 * {@link DialogBuilder.Builder}.
 */
public class PermissionSettingsDialog {

    private final Activity activity;
    private final DialogBuilder.Builder dialogBuilder;
    private final int requestCode;

    private PermissionSettingsDialog(Activity activity, DialogBuilder.Builder dialogBuilder, int requestCode) {
        this.activity = activity;
        this.dialogBuilder = dialogBuilder;
        this.requestCode = requestCode;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        CharSequence positiveText = activity.getString(android.R.string.ok);
        CharSequence negativeText = activity.getString(android.R.string.cancel);
        boolean cancelable = true;
        boolean canceledOnTouchOutside = false;
        if (dialogBuilder != null) {
            if (dialogBuilder.title != null) {
                builder.setTitle(dialogBuilder.title);
            }
            if (dialogBuilder.message != null) {
                builder.setMessage(dialogBuilder.message);
            }
            View contentView = dialogBuilder.contentView;
            if (contentView != null) {
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                builder.setView(contentView);
            }
            if (dialogBuilder.positiveText != null) {
                positiveText = dialogBuilder.positiveText;
            }
            if (dialogBuilder.negativeText != null) {
                negativeText = dialogBuilder.negativeText;
            }
            cancelable = dialogBuilder.cancelable;
            canceledOnTouchOutside = dialogBuilder.canceledOnTouchOutside;
        }
        builder.setPositiveButton(positiveText, (dialog, which) -> openAppSettings());
        builder.setNegativeButton(negativeText, (dialog, which) -> dialog.dismiss());
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    /** Opens this app's details page in the system settings, falling back to the settings home. */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
        }
    }

    /** Builds a {@link PermissionSettingsDialog} for an activity. */
    public static class PermissionDialogBuilder {

        private final Activity activity;
        private DialogBuilder.Builder dialogBuilder;
        private int requestCode;

        public PermissionDialogBuilder(Activity activity) {
            this.activity = activity;
        }

        /** The look and texts of the dialog. */
        public PermissionDialogBuilder setDialogBuilder(DialogBuilder.Builder dialogBuilder) {
            this.dialogBuilder = dialogBuilder;
            return this;
        }

        /** The request code the settings page is opened with. */
        public PermissionDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public PermissionSettingsDialog build() {
            return new PermissionSettingsDialog(activity, dialogBuilder, requestCode);
        }
    }
}
