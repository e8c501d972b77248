/*
 * A bottom-anchored dialog offers two options whose taps go to a PermissionCallback, and the
 * callback's boolean answer decides whether the dialog closes. In a dark theme, both option
 * layouts have their background colour turned off.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorLinearLayout;

import app.resources.R;
import base.BaseDialog;

import callback.PermissionCallback;

import skin.ThemeRegistry;

public class OptionDialog extends BaseDialog implements View.OnClickListener {
    private final PermissionCallback callback;

    public OptionDialog( Context context, PermissionCallback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_select_option, null);
        view.findViewById(R.id.gallery_option).setOnClickListener(this);
        view.findViewById(R.id.text_ultimate).setOnClickListener(this);
        ColorLinearLayout galleryColorLayout = view.findViewById(R.id.option_gallery_color);
        ColorLinearLayout ultimateColorLayout = view.findViewById(R.id.option_ultimate_color);
        if (ThemeRegistry.getInstance().getTheme().isDark()) {
            galleryColorLayout.setBackgroundColorEnabled(false);
            ultimateColorLayout.setBackgroundColorEnabled(false);
        }
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        // With no callback, taps do nothing and the dialog stays open.
        if (callback == null) {
            return;
        }
        // Only two views carry this listener, so any id other than text_ultimate is the gallery
        // option. A false return leaves the dialog showing.
        boolean shouldDismiss = v.getId() == R.id.text_ultimate ? callback.onUltimateClick() : callback.onGalleryClick();
        if (shouldDismiss) {
            dismiss();
        }
    }
}
