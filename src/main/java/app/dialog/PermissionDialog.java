/*
 * A dialog fragment shows a statement with confirm and cancel buttons. Confirm asks for all-files
 * access through DeviceUtil with request code 2001 when AdManager allows it, and otherwise only
 * shows a toast. Cancel dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.R;

import com.prisario.base.activity.BaseDialogFragment;

import com.prisario.gallery.base.BaseActivity;

import util.ToastUtil;

import device.DeviceUtil;

import ads.AdManager;
import ads.PermissionCodes;

public class PermissionDialog extends BaseDialogFragment {

    public static PermissionDialog newInstance(BaseActivity baseActivity) {
        return new PermissionDialog();
    }

    private void requestStoragePermission(View view) {
        // The dialog stays open in both branches; only the cancel button dismisses it.
        boolean framework = AdManager.getInstance().isAllowed(activity, PermissionCodes.create(32));
        if (framework) {
            DeviceUtil.requestAllFilesAccess(activity, 2001);
        } else {
            ToastUtil.show(activity, R.string.multiple_function);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without a parent, so the inflater does not apply the root's layout params.
        View view = layoutInflater.inflate(R.layout.dialog_accept_statement, null);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this::onCancel);
        view.findViewById(R.id.btn_confirm).setOnClickListener(this::requestStoragePermission);
        return view;
    }
}
