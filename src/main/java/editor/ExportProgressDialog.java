package editor;

import android.content.Context;

import app.dialog.ProgressDialog;

/**
 * The percentage dialog shown while a video clip is exported.
 */
public class ExportProgressDialog extends ProgressDialog {

    public ExportProgressDialog(Context context) {
        super(context);
    }

    /**
     * Shows the percentage, 0 to 100; at 100 the dialog closes itself.
     */
    public void setProgress(int percent) {
        // Clamped, so -3 shows 0 and 120 shows 100.
        onProgress(Math.max(0, Math.min(100, percent)));
    }
}
