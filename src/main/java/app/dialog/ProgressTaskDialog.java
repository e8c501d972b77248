/*
 * A bottom-anchored progress dialog moves a media list into private space and then closes itself
 * shortly after. startProcessing shows the dialog, runs the move, sets the bar to 80 and posts a
 * delayed main-thread message; its handler shows a success toast and dismisses. A failed move
 * shows a failure toast and dismisses at once. Each dismissal, including cancel, goes through
 * onDismissed, which calls onComplete and drops any pending message.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.gallery.actions.ClickGuard;
import app.resources.R;
import base.BaseDialog;

import util.ToastUtil;

import java.util.List;

import data.AlbumManager;

public class ProgressTaskDialog extends BaseDialog {
    private final TaskListener listener;
    /**
     * Pause between the bar reaching 80 and the dialog closing.
     */
    private final long delayMillis = 100L;
    private final Handler handler;
    private ProgressBar progressBar;

    public ProgressTaskDialog(Context context, TaskListener listener) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (listener != null) {
                    // onComplete runs once, from onDismissed when dismiss() runs below.
                    ToastUtil.show(ProgressTaskDialog.this.context, R.string.privatespace_lock_folder_success);
                }
                dismiss();
            }
        };
        this.listener = listener;
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Runs for success, failure and cancel alike, so onComplete does not by itself signal success.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.onComplete();
        }
        // Removing message 0 stops the pending success toast when the dialog is cancelled within
        // the 100 ms delay.
        handler.removeMessages(0);
    }

    public void startProcessing(List mediaList) {
        // show() comes first so createContentView has assigned progressBar before it is used below.
        show();
        // A moved count above zero counts as success; zero or less takes the failure branch.
        if (AlbumManager.getInstance().moveToPrivateSpace(mediaList) > 0) {
            progressBar.setProgress(80);
            // Message code 0 is the only one sent to this handler, and removeMessages(0) in
            // onDismissed matches it.
            handler.sendEmptyMessageDelayed(0, delayMillis);
        } else {
            ToastUtil.show(context, R.string.privatespace_lock_folder_fail);
            dismiss();
        }
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_loading, null);
        progressBar = dialogView.findViewById(R.id.progress);
        if (progressBar != null) {
            progressBar.setProgressDrawable(ClickGuard.getProgressDrawable(context));
            progressBar.setMax(100);
        }
        dialogView.findViewById(R.id.dialog_cancel).setOnClickListener(this::onCancel);
        setOnDismissListener(this::onDismissed);
        return dialogView;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public interface TaskListener {
        void onComplete();
    }
}
