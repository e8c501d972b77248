package util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public final class EditTextUtil {

    private EditTextUtil() {
    }

    /**
     * Focuses the view and opens the keyboard for it. The request is posted so it also works
     * while the view (or its dialog) is still being attached.
     */
    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // A view that cannot take focus cannot become the keyboard's target, so focus is forced on
        // first.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // The posted request runs after the current message, once focus and window attachment have
        // settled. SHOW_IMPLICIT marks it as not asked for by the user.
        view.post(() -> imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT));
    }

    /** Closes the keyboard opened for the view's window. */
    public static void hideSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // This uses the view's window token, so the view should still be attached when it is
            // called.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
