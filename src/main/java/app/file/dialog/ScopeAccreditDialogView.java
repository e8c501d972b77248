/*
 * Builds, themes and sizes the content view of the ActivityScopeAccredit dialog. createView
 * inflates its layout, sets the content width, binds the cancel and ok buttons to the caller's
 * runnables and colours all texts from the TaskManager singleton. setupWindow prepares the window,
 * and updateWidth resizes the stored view later. Width comes from a 0.9F factor, not the 32dp
 * margin the other two dialog views use.
 */
package app.file.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

import util.DialogWindowHelper;
import util.ScreenUtil;

import resources.R;

import theme.TaskManager;

public class ScopeAccreditDialogView implements ScopeAccreditDialogViewer {
    /**
     * Null until createView runs, so updateWidth does nothing before that.
     */
    private View contentView;
    
    @Override
    public View createView(ActivityScopeAccredit dialog, final Runnable positiveAction, final Runnable negativeAction) {
        View view = LayoutInflater.from(dialog).inflate(R.layout.dialog_scope_accredit, null);
        
        contentView = view.findViewById(R.id.dialog_content);
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        // Passes 0.9F to getScreenWidth here, while updateWidth later calls getWindowWidth, which
        // also receives the fullscreen flag.
        contentParams.width = ScreenUtil.getScreenWidth(dialog, 0.9F);
        contentView.setLayoutParams(contentParams);
        TextView titleText = view.findViewById(R.id.scope_title);
        TextView messageText = view.findViewById(R.id.dialog_message);
        TextView cancelButton = view.findViewById(R.id.dialog_cancel);
        TextView okButton = view.findViewById(R.id.dialog_ok);
        
        cancelButton.setOnClickListener(v -> runNegativeAction(negativeAction, v));
        okButton.setOnClickListener(v -> runPositiveAction(positiveAction, v));
        
        contentView.setBackground(TaskManager.getInstance().getDialogBackground());
        titleText.setTextColor(TaskManager.getInstance().getTitleColor());
        messageText.setTextColor(TaskManager.getInstance().getTextColor());
        cancelButton.setTextColor(TaskManager.getInstance().getButtonColor());
        okButton.setTextColor(TaskManager.getInstance().getButtonColor());
        return view;
    }
    
    @Override
    public void updateWidth(ActivityScopeAccredit dialog, boolean fullscreen) {
        if (contentView != null) {
            ViewGroup.LayoutParams contentParams =
                    contentView.getLayoutParams();
            contentParams.width = ScreenUtil.getWindowWidth(dialog, fullscreen, 0.9F);
            contentView.setLayoutParams(contentParams);
        }
    }
    
    @Override
    public void setupWindow(ActivityScopeAccredit activity, OperationParam param) {
        DialogWindowHelper.initWindow(activity);
        DialogWindowHelper.setSystemBars(activity, false, 0, false, 0);
        // Fullscreen hides the navigation bar in sticky immersive mode; this is skipped when the
        // window is null.
        if (param.isFullScreen()) {
            Window window = activity.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }
    private static void runNegativeAction(Runnable action, View v) { action.run(); }
    private static void runPositiveAction(Runnable action, View v) { action.run(); }
}
