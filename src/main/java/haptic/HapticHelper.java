package haptic;

import android.view.HapticFeedbackConstants;
import android.view.View;

/**
 * Gives the short vibration that confirms a toggle, such as the favourite heart in the preview.
 * It goes through the view, so it follows the system's touch-feedback setting.
 */
public class HapticHelper {

    /**
     * volatile makes a thread that skips the lock see a fully built instance.
     */
    private static volatile HapticHelper instance;

    private HapticHelper() {
    }

    public static HapticHelper getInstance() {
        // The first check avoids locking once the instance exists. The second, under the lock,
        // stops two threads from both creating one.
        if (instance == null) {
            synchronized (HapticHelper.class) {
                if (instance == null) {
                    instance = new HapticHelper();
                }
            }
        }
        return instance;
    }

    /** Plays the key-press feedback on {@code view}; does nothing for a null view. */
    public void performFeedback(View view) {
        if (view != null) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }
}
