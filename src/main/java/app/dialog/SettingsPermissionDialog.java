/*
 * Explains that a permission needs a settings change and offers to open the system Settings app.
 * The go-to-settings button closes the dialog and launches a settings screen with
 * startActivityForResult and request code 2008, so the result reaches the host BaseActivity. If
 * that launch throws, it retries with the general settings screen. The close button only dismisses
 * the dialog.
 */
package app.dialog;

import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import base.BaseDialog;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import util.MiuiUtil;

public class SettingsPermissionDialog extends BaseDialog {

    public SettingsPermissionDialog(BaseActivity activity) {
        super(activity);
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutSettingsPermission, null);

        TextView goSettings = root.findViewById(ResourceIds2.dialogGoSettings);
        TextView closeBtn = root.findViewById(ResourceIds2.dialogClose);

        goSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already closed whether or not a settings
                // screen then opens.
                dismiss();
                try {
                    // Devices reported by MiuiUtil.isMiui open the general settings screen, and
                    // others open security settings. The cast means the dialog's context must be a
                    // BaseActivity.
                    Intent intent = new Intent(MiuiUtil.isMiui()
                            ? Settings.ACTION_SETTINGS
                            : Settings.ACTION_SECURITY_SETTINGS);
                    ((BaseActivity) context).startActivityForResult(intent, 2008);
                } catch (Exception e) {
                    // fall back to the general settings screen
                    try {
                        Intent fallback = new Intent(Settings.ACTION_SETTINGS);
                        ((BaseActivity) context).startActivityForResult(fallback, 2008);
                    } catch (Exception e2) {
                        // If the fallback also fails, the error is only printed and the user stays
                        // on the current screen.
                        e2.printStackTrace();
                    }
                }
            }
        });
        closeBtn.setOnClickListener(this::onCloseClick);

        return root;
    }

    @Override
    protected int getGravity() {
        // The dialog is placed horizontally centred at the bottom of the screen.
        return Gravity.CENTER | Gravity.BOTTOM;
    }
}
