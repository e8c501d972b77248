/*
 * Lets the user choose a theme mode, where 0 follows the system, 1 is light and 2 is dark. The
 * stored mode is read once in the constructor, and taps change selectedMode and repaint the three
 * icons. Confirm acts only when the mode changed: it stores the mode, tells the listener with a
 * string looked up from ThemeDefaults.colorIds, and applies the light or dark colours from the
 * registered ThemeManager.
 */
package app.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.module.theme.view.ColorImageView;

import base.BaseDialog;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import app.gallery.actions.SettingsStore;

import app.ui.theme.ThemeColors;
import app.ui.theme.ThemeDefaults;
import app.ui.theme.ThemeManager;

import skin.ThemeRegistry;

public class ThemeModeDialog extends BaseDialog implements View.OnClickListener {
    private final ModeListener listener;
    private ColorImageView lightIcon;
    private ColorImageView darkIcon;
    private ColorImageView systemIcon;
    /**
     * Captured at construction; confirm compares against this copy rather than reading the setting
     * again.
     */
    private int originalMode;
    private int selectedMode;

    public ThemeModeDialog(Context context, ModeListener listener) {
        super(context);
        this.listener = listener;
        originalMode = SettingsStore.getInstance().getThemeMode();
        selectedMode = originalMode;

    }

    private void clearSelection() {
        lightIcon.setSelected(false);
        darkIcon.setSelected(false);
        systemIcon.setSelected(false);
    }

    private void refreshSelection() {
        clearSelection();
        // Any value other than 0, 1 or 2 leaves all three icons cleared.
        switch (selectedMode) {
            case 0:
                systemIcon.setSelected(true);
                break;
            case 1:
                lightIcon.setSelected(true);
                break;
            case 2:
                darkIcon.setSelected(true);
                break;
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.dialogThemeMode, null);

        view.findViewById(ResourceIds2.themeLight).setOnClickListener(this);
        view.findViewById(ResourceIds2.themeDark).setOnClickListener(this);
        view.findViewById(ResourceIds2.themeSystem).setOnClickListener(this);
        view.findViewById(ResourceIds2.confirmButton).setOnClickListener(this);
        view.findViewById(ResourceIds2.cancelButton).setOnClickListener(this);

        lightIcon = (ColorImageView) view.findViewById(ResourceIds2.themeLightIcon);
        darkIcon = (ColorImageView) view.findViewById(ResourceIds2.themeDarkIcon);
        systemIcon = (ColorImageView) view.findViewById(ResourceIds2.themeSystemIcon);

        refreshSelection();
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.themeLight) {
            selectedMode = 1;
        } else if (id == ResourceIds2.themeDark) {
            selectedMode = 2;
        } else if (id == ResourceIds2.themeSystem) {
            selectedMode = 0;
        } else if (id == ResourceIds2.confirmButton) {
            // Confirming an unchanged mode stores nothing, skips the listener and does not reapply
            // the theme.
            if (originalMode != selectedMode) {
                SettingsStore.getInstance().setThemeMode(selectedMode);
                if (listener != null) {
                    // colorIds is indexed by the mode, so it needs entries for 0 to 2.
                    listener.onModeSelected(context.getString(ThemeDefaults.colorIds[selectedMode]));
                }
                // The registered theme provider must be a ThemeManager, or this cast throws
                // ClassCastException.
                ThemeManager themeManager = (ThemeManager) ThemeRegistry.getInstance().getThemeProvider();
                ThemeColors colors;
                // Mode 0 follows the system night mode
                if (selectedMode == 0 ? (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES : selectedMode == 2) {
                    // Reached for mode 2, or for mode 0 while the configuration reports night
                    // mode; mode 1 always gets the light theme.
                    colors = themeManager.getDarkTheme();
                } else {
                    colors = themeManager.getLightTheme();
                }
                // The listener has already been told before the new colours are applied.
                ThemeRegistry.getInstance().applyTheme(colors);
            }
            dismiss();
            return;
        } else if (id == ResourceIds2.cancelButton) {
            dismiss();
            return;
        } else {
            return;
        }
        // Reached only after one of the three mode taps.
        refreshSelection();
    }

    public interface ModeListener {
        void onModeSelected(String mode);
    }
}
