/*
 * Bottom-anchored dialog that acts as a ProgressListener, showing a percentage as formatted text
 * and on a progress bar, and closing itself when progress reaches 100 or onFinish is called.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import listener.ProgressListener;

import base.BaseDialog;

import app.gallery.actions.ClickGuard;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

public class ProgressDialog extends BaseDialog implements ProgressListener {
    private ProgressBar progressBar;
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onFinish() {
        dismiss();
    }

    @Override
    public void onProgress(int percentage) {
        // Relies on createContentView having run, since messageView and progressBar are assigned
        // there.
        messageView.setText(context.getString(Strings.progress_format, percentage));
        progressBar.setProgress(percentage);
        // Exactly 100 closes the dialog; any exception from dismiss is swallowed, so a later
        // onFinish may call dismiss again.
        if (percentage == 100) {
            try {
                dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_progress, null);
        progressBar = dialogView.findViewById(Ids.progress_bar);
        // The bar's drawable comes from ClickGuard.getProgressDrawable for this context.
        progressBar.setProgressDrawable(ClickGuard.getProgressDrawable(context));
        messageView = dialogView.findViewById(Ids.progress_text);
        return dialogView;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
