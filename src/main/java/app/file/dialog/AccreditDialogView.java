/*
 * Builds, themes and sizes the content view of the ActivityAccredit dialog. createView inflates
 * the layout, colours its title, message, storage and android texts and both buttons from the
 * TaskManager singleton, and wires the buttons to the caller's runnables. setupWindow prepares the
 * activity window, and updateWidth later resizes the stored content view. updateWidth has no
 * effect until createView has stored that view.
 */
package app.file.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

import util.DensityUtil;
import util.DialogWindowHelper;
import util.ScreenUtil;

import resources.R;

import theme.TaskManager;

public class AccreditDialogView implements AccreditDialogViewer {
    /**
     * Set by createView so that updateWidth can resize the same view later; it is null until then.
     */
    private View contentView;

    @Override
    public View createView(ActivityAccredit dialog, Runnable positiveAction, Runnable negativeAction) {
        View view = LayoutInflater.from(dialog).inflate(R.layout.dialog_accredit, null);
        contentView = view.findViewById(R.id.accredit_content);
        TextView titleText = view.findViewById(R.id.accredit_title);
        TextView messageText = view.findViewById(R.id.accredit_message);
        TextView storageText = view.findViewById(R.id.accredit_storage);
        TextView androidText = view.findViewById(R.id.accredit_android);
        TextView okButton = view.findViewById(R.id.dialog_ok);
        TextView cancelButton = view.findViewById(R.id.dialog_cancel);

        contentView.setBackground(TaskManager.getInstance().getDialogBackground());
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // Width is the full screen width minus 32dp; for example, if the screen is 1080 pixels and
        // dp2px returns 96, the content is 984 pixels wide.
        contentParams.width = ScreenUtil.getScreenWidth(dialog, 1.0F) - DensityUtil.dp2px(dialog, 32.0F);
        contentView.setLayoutParams(contentParams);
        titleText.setTextColor(TaskManager.getInstance().getTitleColor());
        messageText.setTextColor(TaskManager.getInstance().getTextColor());
        storageText.setTextColor(TaskManager.getInstance().getTextColor());
        androidText.setTextColor(TaskManager.getInstance().getTextColor());

        okButton.setTextColor(TaskManager.getInstance().getButtonColor());
        cancelButton.setTextColor(TaskManager.getInstance().getButtonColor());

        // The clicked view is passed along, but the helpers ignore it and only run the given
        // action.
        okButton.setOnClickListener(v -> runOkAction(positiveAction, v));
        cancelButton.setOnClickListener(v -> runCancelAction(negativeAction, v));

        return view;
    }
    @Override
    public void setupWindow(ActivityAccredit activity, OperationParam param) {
        DialogWindowHelper.initWindow(activity);
        DialogWindowHelper.setSystemBars(activity, false, 0, false, 0);
        // In fullscreen mode the navigation bar is hidden in sticky immersive mode, so a swipe
        // brings it back only for a moment; a null window skips this.
        if (param.isFullScreen()) {
            Window window = activity.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
    @Override
    public void updateWidth(ActivityAccredit activity, boolean fullscreen) {
        // Guards calls made before createView; the fullscreen flag is not read, and the width is
        // recomputed the same way as in createView.
        if (contentView != null) {
            ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
            contentParams.width = ScreenUtil.getScreenWidth(activity, 1.0F)
                    - DensityUtil.dp2px(activity, 32.0F);
            contentView.setLayoutParams(contentParams);
        }
    }
    private static void runOkAction(Runnable action, View v) { action.run(); }
    private static void runCancelAction(Runnable action, View v) { action.run(); }
}
