/*
 * Builds the dialog's layout in code and checks the typed name on confirm. The name field is
 * created in createContentView and read by confirm, which only the OK button built there can call.
 * The file name, base name and extension helpers all split the entity's path, so the default name,
 * the kept extension and the target folder all come from the same file.
 */
package widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import app.resources.R;
import base.BaseDialog;

/**
 * Asks for the file name of a new file made from a media item (e.g. a cut video). The name starts
 * as the item's name with "_1" appended; the new file goes into the item's folder and keeps its
 * extension. Confirming a free, valid name hands the full path to the callback.
 */
public class EntityDialog extends BaseDialog {

    /**
     * Receives the path chosen for the new file.
     */
    public interface Callback {
        void onOutputSelected(String path);
    }

    private final ImageEntity entity;
    private final Callback callback;
    /**
     * Assigned only in createContentView; confirm relies on that having run first.
     */
    private EditText nameInput;

    public EntityDialog(Context context, ImageEntity entity, Callback callback) {
        super(context);
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        // Sizes are given in dp and scaled to pixels, e.g. density 2.0 gives 40 px side padding
        // and 24 px bottom padding.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, (int) (12 * density));

        TextView title = new TextView(context);
        title.setText(R.string.ui_save_as);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);

        nameInput = new EditText(context);
        nameInput.setSingleLine(true);
        nameInput.setHint(R.string.ui_file_name_hint);
        // For "clip.mp4" the field starts as "clip_1". Selecting it all lets the first keystroke
        // replace the suggestion.
        nameInput.setText(getBaseName() + "_1");
        nameInput.selectAll();
        root.addView(nameInput, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        TextView cancel = button(R.string.ui_cancel, density);
        cancel.setOnClickListener(v -> dismiss());
        TextView ok = button(R.string.ui_ok, density);
        ok.setOnClickListener(v -> confirm());
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private TextView button(int textRes, float density) {
        TextView button = new TextView(context);
        button.setText(textRes);
        int horizontal = (int) (16 * density);
        int vertical = (int) (10 * density);
        button.setPadding(horizontal, vertical, horizontal, vertical);
        return button;
    }

    @Override
    protected boolean hasInputView() {
        return true;
    }

    private void confirm() {
        // Trimming makes a name of only spaces count as empty.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(context, R.string.ui_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // A slash would place the file in another folder, and a leading dot would make the base
        // name start a hidden file.
        if (name.contains("/") || name.startsWith(".")) {
            Toast.makeText(context, R.string.ui_name_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        // The original extension is always appended, so typing "clip_2" for "clip.mp4" gives
        // "clip_2.mp4" in the same folder.
        File output = new File(getFolder(), name + getExtension());
        if (output.exists()) {
            Toast.makeText(context, R.string.ui_name_exists, Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog closes before the callback runs, so the callback can open other screens.
        dismiss();
        if (callback != null) {
            callback.onOutputSelected(output.getAbsolutePath());
        }
    }

    private String getFileName() {
        String path = entity == null ? null : entity.getPath();
        return path == null ? "" : new File(path).getName();
    }

    private String getBaseName() {
        String name = getFileName();
        // Requiring dot > 0 treats a name like ".nomedia" as having no extension. Only the last
        // dot splits, so "a.b.jpg" gives the base "a.b".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private String getExtension() {
        String name = getFileName();
        int dot = name.lastIndexOf('.');
        // The extension keeps its dot, e.g. ".jpg", so confirm can append it directly.
        return dot > 0 ? name.substring(dot) : "";
    }

    private File getFolder() {
        String path = entity == null ? null : entity.getPath();
        File parent = path == null ? null : new File(path).getParentFile();
        // Falls back to the app's files folder when there is no entity, no path, or no parent
        // folder. With no entity the field starts as just "_1".
        return parent != null ? parent : context.getFilesDir();
    }
}
