// Stand-in for the rate/review library's settings (dialog.RateDialogConfig); no review prompt is shown.
package dialog;

/**
 * Settings of the rate prompt: whether it may appear and who hears the user's answer.
 */
public class RateDialogConfig {

    /** The user chose to rate later; the app carries on. */
    public static final int RESULT_LATER = 0;
    /** The user left the app from the prompt. */
    public static final int RESULT_EXIT = 1;

    private boolean enabled;
    private OnRateListener onRateListener;

    public RateDialogConfig setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public RateDialogConfig setOnRateListener(OnRateListener onRateListener) {
        this.onRateListener = onRateListener;
        return this;
    }

    public OnRateListener getOnRateListener() {
        return onRateListener;
    }

    /** Hears the answer: {@link #RESULT_LATER} or {@link #RESULT_EXIT}. */
    public interface OnRateListener {
        void onRateResult(int result);
    }
}
