/*
 * An abstract input dialog collects an album name, validates it, builds the full album path and
 * hands it to an InputDialogCallback. createContentView may show a choice between two storage
 * volumes, then sets up the text field with a character filter and a length cap and lets the
 * callback see the field. On confirm, onClick rejects names that start with a dot, are blank, or
 * whose path GroupManager already holds, and otherwise calls onConfirm without dismissing. show()
 * raises the keyboard shortly after display, and the dismiss listener hides it.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.gallery.module.theme.view.ColorImageView;

import app.album.GroupManager;
import app.gallery.actions.FileUtils;
import app.gallery.actions.StoragePaths;
import app.gallery.actions.StringUtils;
import app.resources.R;
import base.BaseDialog;

import callback.InputDialogCallback;

import util.EditTextUtil;
import util.FileNameUtil;
import util.ToastUtil;

import java.io.File;
import java.util.List;

import skin.ThemeRegistry;

import device.DeviceUtil;

public abstract class FileNameDialog extends BaseDialog implements View.OnClickListener {
    private final InputDialogCallback callback;
    private ColorImageView internalRadio;
    private ColorImageView externalRadio;
    private EditText input;
    /**
     * Root of the second storage volume, set only when the storage choice is shown; it is used
     * when useDefaultPath is false.
     */
    private String parentPath;
    /**
     * True uses FileUtils' album location. Only a tap on the external option sets it false, and
     * that option is reachable only when the storage choice is shown.
     */
    private boolean useDefaultPath = true;

    public FileNameDialog(Context context, InputDialogCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * A non-empty result from sanitizeFileName is shown in the toast as the ignored characters,
     * and returning "" drops the whole inserted text. Returning null keeps the insert as typed.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String filteredSource = StringUtils.sanitizeFileName(source.toString());
        if (filteredSource != null && !"".equals(filteredSource)) {
            ToastUtil.showText(context, String.format(context.getString(R.string.rename_illegal_character_ignored), filteredSource));
            return "";
        }
        return null;
    }

    private void hideKeyboardOnDismiss(DialogInterface dialogInterface) {
        EditTextUtil.hideSoftInput(input, context);
    }

    private void showKeyboard() {
        EditTextUtil.showSoftInput(input, context);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_input, null);

        View storageLayout = view.findViewById(R.id.storage_selection_layout);
        List storagePaths = FileNameUtil.getStorageVolumes(context);
        // The choice appears only with at least two volumes and, on Android 11 and later, only
        // with all-files access. Otherwise the layout is hidden and the radio fields stay null.
        if (storagePaths.size() >= 2 && (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || DeviceUtil.hasAllFilesAccess())) {
            // Index 0 is presented as internal and index 1 as external. parentPath takes the
            // second volume so the external option can build its path.
            parentPath = (String) storagePaths.get(1);
            FileNameUtil.StorageInfo internalStorage = FileNameUtil.getStorageInfo((String) storagePaths.get(0));
            FileNameUtil.StorageInfo externalStorage = FileNameUtil.getStorageInfo((String) storagePaths.get(1));

            storageLayout.findViewById(R.id.internal_layout).setOnClickListener(this);
            storageLayout.findViewById(R.id.external_layout).setOnClickListener(this);

            TextView internalText = storageLayout.findViewById(R.id.internal_text);
            internalRadio = storageLayout.findViewById(R.id.internal_radio);
            internalText.setText(context.getString(R.string.custom_name_album_default_path_internal,
                    Formatter.formatFileSize(context, internalStorage.size)));
            // Internal starts selected, matching useDefaultPath's initial true.
            internalRadio.setSelected(true);
            internalRadio.setChecked(true);

            TextView externalText = storageLayout.findViewById(R.id.external_text);
            externalRadio = storageLayout.findViewById(R.id.external_radio);
            externalRadio.setChecked(false);
            externalText.setText(context.getString(R.string.custom_name_album_default_path_external,
                    Formatter.formatFileSize(context, externalStorage.size)));
        } else {
            storageLayout.setVisibility(View.GONE);
        }

        input = view.findViewById(R.id.input_name);
        if (ThemeRegistry.getInstance().getTheme().isDark()) {
            input.setHighlightColor(input.getResources().getColor(R.color.theme_default_item_selected_dark));
        } else {
            input.setHighlightColor(input.getResources().getColor(R.color.theme_default_item_selected));
        }
        // Backs up the length filter: after an edit that leaves more than 120 characters, it
        // removes the character before the cursor, rewrites the text and moves the cursor to the
        // end.
        input.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                this.lastText = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int selectionStart = input.getSelectionStart();
                int selectionEnd = input.getSelectionEnd();
                // lastText is the full text from onTextChanged. Typing a 121st character with the
                // cursor after it makes selectionStart at least 1, so delete(selectionStart - 1,
                // ...) removes just that character. The non-zero check keeps the start index from
                // going to -1.
                if (lastText.length() > 120 && selectionStart != 0) {
                    ToastUtil.showText(context, context.getString(R.string.rename_limit_characters, 120));
                    editable.delete(selectionStart - 1, selectionEnd);
                    input.setText(editable);
                    input.setSelection(editable.length());
                }
            }
        });
        // LengthFilter lets the text reach 121 characters, one past the 120 limit, which is what
        // lets the watcher above fire its toast. filterInput also runs on every insert.
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(121),
                this::filterInput
        });

        // Called after the filters are installed, so any text the callback puts into the field
        // also passes through them.
        callback.onInputViewCreated(input);

        view.findViewById(R.id.btn_confirm).setOnClickListener(this);
        view.findViewById(R.id.btn_cancel).setOnClickListener(this);

        // The keyboard is hidden on every dismissal, whether from cancel or from the callback
        // closing the dialog.
        setOnDismissListener(this::hideKeyboardOnDismiss);

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_confirm) {
            if (callback == null) {
                return;
            }
            String inputText = input.getText().toString();
            String path;
            // Checked on the raw text: ".name" is refused, while " .name" with a leading space
            // passes this test.
            if (inputText.startsWith(".")) {
                ToastUtil.show(context, R.string.name_error_dot);
            } else if (TextUtils.isEmpty(inputText.trim())) {
                ToastUtil.show(context, R.string.name_empty);
            } else {
                // For a name such as "Trips", the default path is FileUtils' album file for that
                // name. The external path is parentPath, then the album relative path, then a
                // separator, then "Trips".
                if (useDefaultPath) {
                    path = FileUtils.getAlbumFile(inputText).getAbsolutePath();
                } else {
                    path = parentPath + StoragePaths.getAlbumRelativePath() + File.separator + inputText;
                }
                // GroupManager is asked about the full built path, so the chosen volume is part of
                // the comparison.
                if (GroupManager.containsAlbumPath(path)) {
                    ToastUtil.show(context, R.string.file_name_existed);
                    return;
                }
                // The dialog stays open here; the callback receives it and decides whether to
                // dismiss.
                callback.onConfirm(this, path);
            }
        } else if (id == R.id.btn_cancel) {
            try {
                dismiss();
            } catch (Exception e) {
            }
        } else if (id == R.id.internal_layout) {
            // Both radios are switched together so only one shows as checked. These branches run
            // only when the storage layout is visible, since only then are the listeners attached
            // and the radio fields set.
            internalRadio.setSelected(true);
            internalRadio.setChecked(true);
            externalRadio.setSelected(false);
            externalRadio.setChecked(false);
            useDefaultPath = true;
        } else if (id == R.id.external_layout) {
            internalRadio.setSelected(false);
            internalRadio.setChecked(false);
            externalRadio.setSelected(true);
            externalRadio.setChecked(true);
            useDefaultPath = false;
        }
    }

    @Override
    public void show() {
        super.show();
        if (input != null) {
            // Delay lets the window attach before the soft keyboard is requested; input is null
            // until createContentView has run.
            input.postDelayed(this::showKeyboard, 150L);
        }
    }

    @Override
    protected boolean hasInputView() {
        return true;
    }
}
