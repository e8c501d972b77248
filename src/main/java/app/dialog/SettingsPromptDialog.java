/*
 * Shows a two-button prompt inflated from a layout: cancel only closes it, while OK closes it and
 * then opens the settings screen through SettingActivity.start.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.activity.SettingActivity;

import base.BaseDialog;

import resourceids.LayoutIds;
import app.resources.ViewIds;

public abstract class SettingsPromptDialog extends BaseDialog {
    protected SettingsPromptDialog(Context context) {
        super(context);
    }

    /**
     * Dismisses before starting the settings screen, using the context passed up to BaseDialog in
     * the constructor.
     */
    private void onSettingsClick(View v) {
        dismiss();
        SettingActivity.start(context);
    }

    private void onCancelClick(View v) {
        dismiss();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(LayoutIds.layout_settings_prompt, null);
        view.findViewById(ViewIds.cancel).setOnClickListener(this::onCancelClick);
        view.findViewById(ViewIds.ok).setOnClickListener(this::onSettingsClick);
        return view;
    }
}
