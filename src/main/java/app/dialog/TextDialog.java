/*
 * Dialog fragment showing a message with OK and cancel buttons; OK closes it and then runs an
 * optional listener, while cancel only closes it. The message may be set before or after the view
 * exists.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;

import com.prisario.base.activity.BaseDialogFragment;

import app.resources.Ids;
import app.resources.Layouts;

public class TextDialog extends BaseDialogFragment {
    private View.OnClickListener confirmListener;
    private String message;
    private TextView titleView;
    private TextView okButton;

    public static TextDialog newInstance(BaseActivity activity) {
        // Each call builds a new, unconfigured dialog; the message and listener are set afterwards
        // with the setters.
        return new TextDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(Layouts.dialog_text, null);
        titleView = dialogView.findViewById(Ids.dialog_title);
        okButton = dialogView.findViewById(Ids.dialog_confirm);
        // An empty or null message leaves the title text from the layout.
        if (!TextUtils.isEmpty(message)) {
            titleView.setText(message);
        }
        // The OK button dismisses the dialog and then calls the listener, if one is set. The
        // listener is read when the button is clicked.
        okButton.setOnClickListener(v -> {
            dismiss();
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        dialogView.findViewById(Ids.dialog_cancel).setOnClickListener(v -> onCloseClick(v));
        return dialogView;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * Before onCreateView the message is only stored and applied when the view is built;
     * afterwards the title updates at once.
     */
    public void setMessage(String message) {
        this.message = message;
        if (titleView != null) {
            titleView.setText(message);
        }
    }
}
