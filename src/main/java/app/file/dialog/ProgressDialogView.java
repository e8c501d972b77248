/*
 * Builds, themes and updates the content of the DialogProgress dialog. createView inflates the
 * layout, keeps the views that later calls change, colours texts and buttons, sets the progress
 * drawable from the TaskManager singleton, and wires two buttons to the caller's runnables.
 * updateProgress then moves the bar, the count and the bold percentage, and closes the dialog on a
 * -1/-1 signal or when progress reaches total. showProgress and showResult swap which of the
 * progress area and the button row is visible. Until createView runs, the stored views are null
 * and the view-changing methods skip their work.
 */
package app.file.dialog;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import util.DensityUtil;
import util.DialogWindowHelper;
import util.ScreenUtil;

import resources.R;

import java.text.NumberFormat;

import theme.TaskManager;

public class ProgressDialogView implements ProgressDialogViewer {
    /**
     * These views stay null until createView fills them; each later method checks one of them
     * before using the rest.
     */
    private View contentView;
    private TextView percentText;
    private TextView countText;
    private ProgressBar progressBar;
    private View buttonLayout;
    private View progressLayout;
    private TextView cancelButton;
    /**
     * Shows whole percentages only, because the constructor sets the maximum fraction digits to
     * zero.
     */
    private final NumberFormat percentFormat = NumberFormat.getPercentInstance();

    public ProgressDialogView() {
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    public void updateProgress(DialogProgress dialog, int progress, int total) {
        // Both values set to -1 act as a close signal: the dialog finishes and no view is touched.
        if (progress == -1 && total == -1) {
            dialog.finish();
            return;
        }
        // A total of zero skips the whole update, so setMax never receives zero and no ratio is
        // taken over zero; a null bar means createView has not run yet.
        if (total != 0 && progressBar != null) {
            // Reaching or passing total finishes the dialog, yet the views below are still updated
            // with the final numbers.
            if (progress >= total) {
                dialog.finish();
            }
            progressBar.setProgress(progress);
            progressBar.setMax(total);
            // For progress 3 of total 8 this gives "3/ 8", because the second field is padded to
            // two characters.
            countText.setText(String.format("%1d/%2d", progress, total));
            if (percentFormat != null) {
                // Progress 3 of 8 is 0.375, which the percent format rounds to a whole 38%; the
                // span then makes the whole string bold.
                String format = percentFormat.format((double) progress / total);
                SpannableString ss = new SpannableString(format);
                StyleSpan span = new StyleSpan(Typeface.BOLD); // 加粗
                ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                percentText.setText(ss);
            } else {
                percentText.setText("");
            }
        }
    }

    @Override
    public void updateWidth(DialogProgress dialog, boolean fullscreen) {
        if (contentView != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            params.width = ScreenUtil.getScreenWidth(dialog, 1.0F)
                    - DensityUtil.dp2px(dialog, 32.0F);
            contentView.setLayoutParams(params);
        }
    }

    @Override
    public void showProgress() {
        // Hides the progress area and shows the button row and the dialog_ok button; showResult
        // does the reverse.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setupWindow(DialogProgress dialog, OperationParam param) {
        DialogWindowHelper.initWindow(dialog);
        DialogWindowHelper.setSystemBars(dialog, false, 0, false, 0);
        if (param.isFullScreen()) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    public void showResult() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View createView(DialogProgress dialog, OperationParam param, Runnable positiveAction, Runnable negativeAction) {
        View view = LayoutInflater.from(dialog).inflate(R.layout.dialog_progress, null);
        contentView = view.findViewById(R.id.dialog_content);
        progressLayout = view.findViewById(R.id.progress_layout);
        buttonLayout = view.findViewById(R.id.progress_button_layout);
        progressBar = view.findViewById(R.id.progress_bar);
        percentText = view.findViewById(R.id.progress_percent);
        countText = view.findViewById(R.id.progress_count);
        TextView titleText = view.findViewById(R.id.progress_title);
        TextView messageText = view.findViewById(R.id.dialog_message);
        // The dialog_cancel button runs negativeAction, while the field named cancelButton holds
        // the dialog_ok view and runs positiveAction.
        TextView negativeButton = view.findViewById(R.id.dialog_cancel);
        negativeButton.setOnClickListener(v -> runNegativeAction(negativeAction, v));
        cancelButton = view.findViewById(R.id.dialog_ok);
        cancelButton.setOnClickListener(v -> runPositiveAction(positiveAction, v));

        contentView.setBackground(TaskManager.getInstance().getDialogBackground());
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Uses the same sizing as updateWidth: full screen width minus 32dp.
        params.width = ScreenUtil.getScreenWidth(dialog, 1.0F) - DensityUtil.dp2px(dialog, 32.0F);
        contentView.setLayoutParams(params);
        percentText.setTextColor(TaskManager.getInstance().getTextColor());
        countText.setTextColor(TaskManager.getInstance().getTextColor());
        titleText.setTextColor(TaskManager.getInstance().getTitleColor());
        messageText.setTextColor(TaskManager.getInstance().getTextColor());
        negativeButton.setTextColor(TaskManager.getInstance().getButtonColor());
        cancelButton.setTextColor(TaskManager.getInstance().getButtonColor());
        // A null drawable from the theme keeps the layout's own progress drawable.
        Drawable drawable = TaskManager.getInstance().getProgressDrawable();
        if (drawable != null) {
            progressBar.setProgressDrawable(drawable);
        }
        return view;
    }
    private static void runNegativeAction(Runnable action, View v) { action.run(); }
    private static void runPositiveAction(Runnable action, View v) { action.run(); }
}
