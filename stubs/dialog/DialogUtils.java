// Stand-in for the rate/review library's dialogs (dialog.DialogUtils); no review prompt is shown.
package dialog;

import android.app.Activity;

/**
 * The rate/review prompt. This stand-in shows nothing and answers "rate later" at once, so the
 * app carries on as after a dismissed prompt.
 */
public final class DialogUtils {

    private DialogUtils() {
    }

    public static void showRateDialog(Activity activity, RateDialogConfig config) {
        RateDialogConfig.OnRateListener listener = config.getOnRateListener();
        if (listener != null) {
            listener.onRateResult(RateDialogConfig.RESULT_LATER);
        }
    }
}
