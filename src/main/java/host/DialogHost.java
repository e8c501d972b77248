package host;

import android.app.Activity;

/**
 * Holder of the dialog callback that shows an explanation before an action runs.
 */
public final class DialogHost {

    /**
     * Never instantiated; only holds the nested interface.
     */
    private DialogHost() {
    }

    /**
     * Shows a dialog over the activity; confirming it runs onConfirm.
     */
    public interface DialogCallback {
        /**
         * The dialog's content is up to the implementation. onConfirm is the action to run once
         * the user confirms.
         */
        void showDialog(Activity activity, Runnable onConfirm);
    }
}
