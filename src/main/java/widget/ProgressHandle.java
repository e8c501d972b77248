package widget;

/**
 * Handle to a shown progress dialog: the caller reports progress through it and closes it when
 * the work ends.
 */
public interface ProgressHandle {

    /**
     * Progress in percent, 0 to 100; 100 closes the dialog.
     */
    void onProgress(int percentage);

    /**
     * The work ended; the dialog closes.
     */
    void onFinish();
}
