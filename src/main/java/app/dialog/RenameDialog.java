/*
 * Name-entry dialog that limits input to 15 characters: a LengthFilter lets a 16th character in,
 * and a TextWatcher then removes it and shows a warning toast. OK passes the text to
 * InputDialogCallback.onConfirm but rejects whitespace-only names with a toast, and it leaves
 * dismissal to the callback; cancel dismisses. The keyboard is shown 150 ms after show and hidden
 * when the dialog is dismissed. The dialog title depends on allowEmpty through hintMode.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.resources.ColorRes;
import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

import callback.InputDialogCallback;

import util.EditTextUtil;
import util.ToastUtil;

import skin.ThemeRegistry;

public class RenameDialog extends BaseDialog {
    /**
     * Must be non-null, since it is called when the view is built and again on OK.
     */
    private final InputDialogCallback callback;
    private final int hintMode;
    private final int maxLength = 15;
    private EditText nameEdit;

    public RenameDialog(Context context, boolean allowEmpty, InputDialogCallback callback) {
        super(context);
        this.callback = callback;
        // allowEmpty false gives mode 1 and the create-folder title; true gives mode 0 and the
        // create-album title.
        this.hintMode = !allowEmpty ? 1 : 0;
    }

    /**
     * Static accessor that the anonymous TextWatcher uses to reach nameEdit.
     */
    static EditText getNameEdit(RenameDialog dialog) {
        return dialog.nameEdit;
    }

    private void onConfirmClick(View view) {
        String newName = this.nameEdit.getText().toString();
        // Names made only of whitespace are rejected
        if (newName.isEmpty() || !TextUtils.isEmpty(newName.trim())) {
            // The dialog stays open here; the callback receives the dialog and decides whether to
            // dismiss it.
            this.callback.onConfirm(this, newName);
            return;
        }
        ToastUtil.show(this.context, R.string.folder_name_empty);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Installed in createContentView, so the keyboard also closes when the dialog is cancelled.
     */
    private void onDismissed(DialogInterface dialogInterface) {
        EditTextUtil.hideSoftInput(this.nameEdit, this.context);
    }

    private void showKeyboard() {
        EditTextUtil.showSoftInput(this.nameEdit, this.context);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutRenameDialog, null);
        TextView dialogTitle = contentView.findViewById(R.id.dialog_title);
        int i = this.hintMode;
        if (i == 1) {
            dialogTitle.setText(R.string.create_folder);
        } else if (i == 0) {
            dialogTitle.setText(R.string.create_album);
        }
        this.nameEdit = contentView.findViewById(R.id.name_edit_text);
        this.nameEdit.setHighlightColor(ThemeRegistry.getInstance().getTheme().isDark() ? this.nameEdit.getResources().getColor(ColorRes.highlightDark) : this.nameEdit.getResources().getColor(ColorRes.highlightLight));
        this.nameEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void afterTextChanged(Editable editable) {
                int selectionStart = RenameDialog.getNameEdit(RenameDialog.this).getSelectionStart();
                int selectionEnd = RenameDialog.getNameEdit(RenameDialog.this).getSelectionEnd();
                // The filter lets one extra character through so the user can be warned before it is removed
                if (this.lastText.length() > 15 && selectionStart != 0) {
                    ToastUtil.showText(RenameDialog.this.context, RenameDialog.this.context.getString(R.string.album_name_over_length, Integer.valueOf(15)));
                    editable.delete(selectionStart - 1, selectionEnd);
                    RenameDialog.getNameEdit(RenameDialog.this).setText(editable);
                    RenameDialog.getNameEdit(RenameDialog.this).setSelection(editable.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                this.lastText = charSequence;
            }
        });
        // Replaces any filters the layout set on the field.
        this.nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        this.callback.onInputViewCreated(this.nameEdit);
        contentView.findViewById(R.id.dialog_ok).setOnClickListener(view -> onConfirmClick(view));
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(view -> onCancelClick(view));
        setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
        return contentView;
    }

    @Override
    public void show() {
        super.show();
        if (this.nameEdit != null) {
            // Delayed 150 ms, and only run when the field exists, since it is assigned in
            // createContentView.
            this.nameEdit.postDelayed(() -> showKeyboard(), 150);
        }
    }

    @Override
    protected boolean isCancelable() {
        return true;
    }
}
