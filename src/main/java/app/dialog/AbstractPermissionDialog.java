/*
 * Shows a two-button dialog from an inflated layout. Confirm dismisses it and then asks the
 * hosting Activity for the permissions BaseActivity lists, under request code 2000. Cancel only
 * dismisses.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;

import app.resources.R;

import base.BaseDialog;

import com.prisario.gallery.base.BaseActivity;

public abstract class AbstractPermissionDialog extends BaseDialog {

    public AbstractPermissionDialog(Context context) {
        super(context);
    }

    private void onRequestPermission(View view) {
        dismiss();
        // The cast requires the dialog to be built with an Activity context. The grant result
        // reaches that Activity's permission callback tagged with code 2000.
        ActivityCompat.requestPermissions((Activity) context, BaseActivity.getRequiredPermissions(), 2000);
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_request_permission, null);
        view.findViewById(R.id.dialog_confirm).setOnClickListener(this::onRequestPermission);
        view.findViewById(R.id.dialog_cancel).setOnClickListener(this::onCancel);
        return view;
    }
}
