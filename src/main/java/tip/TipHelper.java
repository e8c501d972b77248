package tip;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short tips shown over an activity.
 */
public final class TipHelper {

    private TipHelper() {
    }

    /**
     * Shows the text as a short toast; nothing happens without a live activity.
     */
    public static void show(Activity activity, String text) {
        // A null activity, a finishing activity or null text shows nothing.
        if (activity == null || activity.isFinishing() || text == null) {
            return;
        }
        // The application context keeps the toast from holding on to the activity.
        Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
