/*
 * Renders the progress dialog for file operations such as delete, move, copy and restore.
 * createView inflates the layout and keeps references to the panel, the content and running
 * sections, the bar and two text views. It sets the title from the operation type and wires three
 * buttons. updateProgress, showProgress, showResult and updateWidth all act on those references
 * and have no effect on the views before createView. updateProgress also finishes the dialog on a
 * stop signal or when the count reaches its maximum.
 */
package app.album;

import app.file.dialog.ProgressDialogViewer;
import app.gallery.actions.ClickGuard;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;
import skin.ThemeRegistry;
import app.ui.theme.ThemeColors;
import util.DialogWindowHelper;
import util.ScreenUtil;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.text.NumberFormat;

public class ProgressDialogView implements ProgressDialogViewer {
    private View panelView;
    private View contentView;
    private View progressView;
    private TextView percentText;
    private TextView countText;
    private ProgressBar progressBar;
    /**
     * Percent format with no fraction digits, built once in the constructor; in an English locale
     * 0.375 formats as "38%".
     */
    private final NumberFormat percentFormat;

    public ProgressDialogView() {
        NumberFormat percent = NumberFormat.getPercentInstance();
        this.percentFormat = percent;
        percent.setMaximumFractionDigits(0);
    }

    @Override
    public View createView(DialogProgress dlg, OperationParam param, Runnable onCancel, Runnable onDismiss) {
        View view = LayoutInflater.from(dlg).inflate(ResourceIdsPrimary.layoutProgressDialog, null);
        panelView = view.findViewById(ResourceIds2.panelId);
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        panelView.setBackground(theme.getCheckDrawable());
        ViewGroup.LayoutParams panelParams = panelView.getLayoutParams();
        int baseWidth;
        // The panel is 70% of the screen width in landscape and 95% in portrait, truncated to int;
        // a 1080 px portrait screen gives 1026.
        if (ScreenUtil.isLandscape(dlg)) {
            baseWidth = (int) (ScreenUtil.getScreenWidth(dlg) * 0.7f);
        } else {
            baseWidth = (int) (ScreenUtil.getScreenWidth(dlg) * 0.95f);
        }
        panelParams.width = baseWidth;
        panelView.setLayoutParams(panelParams);
        TextView titleText = (TextView) view.findViewById(ResourceIds2.progressTitleText);
        int titleRes = param.getOperationType();
        // Operation types not listed here keep the title text from the layout.
        if ((titleRes == OperationParam.DELETE) || (titleRes == OperationParam.RECYCLE)) {
            titleText.setText(ResourceIds3.resId2131820833);
        } else if (titleRes == OperationParam.MOVE) {
            titleText.setText(ResourceIds3.resId2131821371);
        } else if (titleRes == OperationParam.COPY) {
            titleText.setText(ResourceIds3.resId2131822333);
        } else if (titleRes == OperationParam.MOVE_IN) {
            titleText.setText(ResourceIds3.resId2131820790);
        } else if (titleRes == OperationParam.MOVE_OUT) {
            titleText.setText(ResourceIds3.resId2131821536);
        } else if (titleRes == OperationParam.RESTORE) {
            titleText.setText(ResourceIds3.resId2131821978);
        }

        contentView = view.findViewById(ResourceIds2.progressContentLayout);
        progressView = view.findViewById(ResourceIds2.progressRunningLayout);
        progressBar = (ProgressBar) view.findViewById(ResourceIds2.progressBar);
        percentText = (TextView) view.findViewById(ResourceIds2.progressPercentText);
        countText = (TextView) view.findViewById(ResourceIds2.progressCountText);
        // Only the cancel button allows a null onCancel; the close button runs the same callback
        // without a check, and the dismiss button needs onDismiss.
        view.findViewById(ResourceIds2.progressCancelButton).setOnClickListener(v -> {
            if (onCancel != null) {
                onCancel.run();
            }
        });
        view.findViewById(ResourceIds2.progressDismissButton).setOnClickListener(v -> {
            onDismiss.run();
        });
        view.findViewById(ResourceIds2.progressCloseButton).setOnClickListener(v -> {
            onCancel.run();
        });
        Drawable progressDrawable = ClickGuard.getProgressDrawable(dlg);
        progressBar.setProgressDrawable(progressDrawable);
        return view;
    }

    @Override
    public void updateProgress(DialogProgress dlg, int current, int max) {
        // current and max both at -1 is the stop signal and finishes the dialog; any other pair
        // with max 0 returns early, so the percent below never divides by zero.
        if ((current != -1) || (max != -1)) {
            if (max == 0) {
                return;
            }
            if (progressBar != null) {
                // Reaching or passing max finishes the dialog, but the bar and texts are still
                // updated for that final value.
                if (current >= max) {
                    dlg.finish();
                }
                progressBar.setProgress(current);
                progressBar.setMax(max);
                // The %2d pads max to two characters, so 3 of 8 shows as "3/ 8" and 3 of 12 as
                // "3/12".
                countText.setText(String.format("%1d/%2d", current, max));
                if (percentFormat != null) {
                    percentText.setText(percentFormat.format(((double) current) / max));
                } else {
                    percentText.setText("");
                }
            }
        } else {
            dlg.finish();
        }
    }

    @Override
    public void setupWindow(DialogProgress dlg, OperationParam param) {
        DialogWindowHelper.initWindow(dlg);
        DialogWindowHelper.setSystemBars(dlg, false, 0, false, 0);
        // The decor view flags are set only when the operation asks for full screen and the window
        // exists.
        if (param.isFullScreen()) {
            Window win = dlg.getWindow();
            if (win != null) {
                win.getDecorView().setSystemUiVisibility(4098);
            }
        }
    }

    @Override
    public void showProgress() {
        // Shows the running section and hides the content section; showResult does the reverse.
        // Both views are found in createView, so checking contentView alone covers both.
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showResult() {
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateWidth(DialogProgress dlg, boolean isRtl) {
        // Recomputes the width with the same 70% and 95% rule for the current orientation; isRtl
        // is not used.
        if (panelView != null) {
            ViewGroup.LayoutParams params = panelView.getLayoutParams();
            int baseWidth;
            if (ScreenUtil.isLandscape(dlg)) {
                baseWidth = (int) (ScreenUtil.getScreenWidth(dlg) * 0.7f);
            } else {
                baseWidth = (int) (ScreenUtil.getScreenWidth(dlg) * 0.95f);
            }
            params.width = baseWidth;
            panelView.setLayoutParams(params);
        }
    }
}
