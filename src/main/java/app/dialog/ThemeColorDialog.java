/*
 * Bottom dialog for choosing one of three theme colors, held as an index: 0 red, 1 green, 2 blue.
 * The index starts from ThemeColorSettings and follows swatch taps. On OK it is saved and reported
 * to the listener as the color's name string from ThemeColors.nameResIds; close discards it.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;

import themecolor.ThemeColorSettings;
import themecolor.ThemeColors;

import app.resources.Layouts;
import app.resources.ViewIds;

public class ThemeColorDialog extends BaseDialog implements View.OnClickListener {
    private final OnThemeSelectedListener listener;
    /**
     * Valid values are 0 to 2; any other stored value leaves no swatch checked.
     */
    private int selectedIndex;
    private ColorImageView redView;
    private ColorImageView greenView;
    private ColorImageView blueView;


    public ThemeColorDialog(Context context, OnThemeSelectedListener onThemeSelectedListener) {
        super(context);
        listener = onThemeSelectedListener;
        selectedIndex = ThemeColorSettings.getInstance().getColorIndex();
    }

    /**
     * Clears all three check images first, so exactly one ends up selected, or none for an unknown
     * index.
     */
    private void updateSelection() {
        clearSelection();
        switch (selectedIndex) {
            case 0:
                redView.setSelected(true);
                break;
            case 1:
                greenView.setSelected(true);
                break;
            case 2:
                blueView.setSelected(true);
                break;
        }
    }

    private void clearSelection() {
        redView.setSelected(false);
        greenView.setSelected(false);
        blueView.setSelected(false);
    }

    @Override
    protected View createContentView() {
        View inflate = LayoutInflater.from(context).inflate(Layouts.dialog_theme_color, null);
        inflate.findViewById(ViewIds.theme_red).setOnClickListener(this);
        inflate.findViewById(ViewIds.theme_green).setOnClickListener(this);
        inflate.findViewById(ViewIds.theme_blue).setOnClickListener(this);
        inflate.findViewById(ViewIds.dialog_ok).setOnClickListener(this);
        inflate.findViewById(ViewIds.dialog_close).setOnClickListener(this);
        // These fields are assigned here, so updateSelection must not run before
        // createContentView.
        redView = inflate.findViewById(ViewIds.theme_red_check);
        greenView = inflate.findViewById(ViewIds.theme_green_check);
        blueView = inflate.findViewById(ViewIds.theme_blue_check);
        updateSelection();
        return inflate;
    }

    @Override
    protected int getGravity() {
        return 81;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ViewIds.theme_red) {
            selectedIndex = 0;
            updateSelection();
        } else if (i == ViewIds.theme_green) {
            selectedIndex = 1;
            updateSelection();
        } else if (i == ViewIds.theme_blue) {
            selectedIndex = 2;
            updateSelection();
        } else if (i == ViewIds.dialog_ok) {
            ThemeColorSettings.getInstance().setColorIndex(selectedIndex);
            if (listener != null) {
                // Looks up the name by the same index, so nameResIds must list the colors in red,
                // green, blue order. If no swatch was tapped, the index read from settings is used
                // as it is.
                listener.onThemeSelected(context.getString(ThemeColors.nameResIds[selectedIndex]));
            }
            dismiss();
        } else if (i == ViewIds.dialog_close) {
            dismiss();
        }
    }

    public interface OnThemeSelectedListener {
        void onThemeSelected(String str);
    }
}
