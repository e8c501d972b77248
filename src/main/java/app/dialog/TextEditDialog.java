/*
 * Collects a line of text, such as a name, and hands it to an InputDialogCallback on confirm. The
 * type picks the title and whether name rules apply: for any type but 3, characters flagged by
 * StringUtils.sanitizeFileName are rejected as typed and names starting with a dot are refused.
 * Input is capped at 120 characters by a length filter plus a text watcher that shows a toast. The
 * soft keyboard is raised shortly after showing and hidden on dismiss.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseDialog;

import option.ActionOption;
import callback.InputDialogCallback;

import util.ToastUtil;
import util.EditTextUtil;

import skin.ThemeRegistry;

import app.gallery.actions.StringUtils;

import app.resources.Colors;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

public class TextEditDialog extends BaseDialog {
    private final InputDialogCallback callback;
    private final int type;
    /**
     * The filter allows one more character than this so the watcher can detect the overflow and
     * warn.
     */
    private final int maxLength = 120;
    private EditText inputView;

    public TextEditDialog(Context context, int type, InputDialogCallback callback) {
        super(context);
        this.callback = callback;
        this.type = type;
    }

    public TextEditDialog(Context context, InputDialogCallback callback) {
        this(context, 1, callback);
    }

    /**
     * A non-empty result from sanitizeFileName is shown in the toast and the inserted text is
     * dropped by returning an empty string; null keeps the input unchanged. Type 3 skips the
     * check.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String origin = StringUtils.sanitizeFileName(source.toString());
        if (type != 3 && origin != null && !"".equals(origin)) {
            ToastUtil.showText(context, String.format(context.getString(Strings.name_invalid_chars), origin));
            return "";
        }
        return null;
    }

    private void onConfirmClick(View view) {
        String name = inputView.getText().toString();
        if (type != 3 && name.startsWith(".")) {
            ToastUtil.show(context, Strings.name_starts_with_dot);
        } else {
            // The dialog isn't closed here; the callback receives it and the text.
            callback.onConfirm(this, name);
        }
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onDismissed(DialogInterface dialog) {
        EditTextUtil.hideSoftInput(inputView, context);
    }

    private void showKeyboard() {
        EditTextUtil.showSoftInput(inputView, context);
    }

    @Override
    public void setOptions(ActionOption... mediaItems) {
        this.items = mediaItems;
        if (mediaItems != null) {
            // With four or more options, exactly four selects the fourth and more than four select
            // the first; one to three select the first. A null or empty array leaves currentItem
            // as it was.
            if (mediaItems.length >= 4) {
                this.currentItem = mediaItems.length == 4 ? mediaItems[3] : mediaItems[0];
            } else if (mediaItems.length >= 1) {
                this.currentItem = mediaItems[0];
            }
        }
        // A full-screen current option puts the window in sticky immersive mode with the
        // navigation bar hidden.
        if (this.currentItem != null && this.currentItem.isFullScreen()) {
            Window window = getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(Layouts.dialog_text_edit, null);
        TextView titleView = dialogView.findViewById(Ids.dialog_title);
        // Types 2 and 4 get their own titles; other types keep the layout's title.
        if (type == 2) {
            titleView.setText(Strings.text_edit_title_2);
        } else if (type == 4) {
            titleView.setText(Strings.text_edit_title_4);
        }
        inputView = dialogView.findViewById(Ids.dialog_edit);
        inputView.setHighlightColor(ThemeRegistry.getInstance().getTheme().isDark()
                ? inputView.getResources().getColor(Colors.highlight_dark)
                : inputView.getResources().getColor(Colors.highlight_light));
        inputView.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectStart = inputView.getSelectionStart();
                int selectEnd = inputView.getSelectionEnd();
                // Example: typing a 121st character at the end leaves the cursor at 121, so the
                // character at index 120 is removed and the text is back to 120. A cursor at 0
                // would give a negative index, hence the guard.
                if (lastText.length() > maxLength && selectStart != 0) {
                    ToastUtil.showText(context, context.getString(Strings.name_too_long, maxLength));
                    s.delete(selectStart - 1, selectEnd);
                    inputView.setText(s);
                    inputView.setSelection(s.length());
                }
            }
        });
        InputFilter[] filter = new InputFilter[]{
                new InputFilter.LengthFilter(maxLength + 1), (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend)
        };
        inputView.setFilters(filter);
        callback.onInputViewCreated(inputView);
        dialogView.findViewById(Ids.dialog_confirm).setOnClickListener(v -> onConfirmClick(v));
        dialogView.findViewById(Ids.dialog_cancel).setOnClickListener(v -> onCancelClick(v));
        setOnDismissListener(dialog -> onDismissed(dialog));
        return dialogView;
    }

    @Override
    public void show() {
        super.show();
        if (inputView != null) {
            // The keyboard request is posted 150 ms after showing, and only once the input view
            // exists.
            inputView.postDelayed(() -> showKeyboard(), 150);
        }
    }

    @Override
    protected boolean hasInputView() {
        return true;
    }
}
