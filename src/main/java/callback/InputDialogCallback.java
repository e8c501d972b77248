package callback;

import android.app.Dialog;
import android.widget.EditText;

/**
 * Callback of the text input dialogs: the caller fills the field before the dialog shows and
 * checks the text when the user confirms. The dialog stays open until the callback dismisses it.
 */
public interface InputDialogCallback {

    /**
     * The input field was created: set its text, hint or selection here.
     */
    void onInputViewCreated(EditText editText);

    /**
     * The user confirmed the text; dismiss the dialog once it is accepted.
     */
    void onConfirm(Dialog dialog, String text);
}
