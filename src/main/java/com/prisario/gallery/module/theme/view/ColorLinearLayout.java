package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import skin.ThemeRegistry;
import theme.ThemeEvent;
import theme.ThemeListener;

/**
 * Row whose background is tinted with a light shade of the current theme's accent colour, as used
 * for the highlighted choices of an option dialog. The tint can be switched off (the dark theme
 * does so), which leaves the background drawable in its own colours.
 */
public class ColorLinearLayout extends LinearLayout implements ThemeListener {

    /** Alpha of the accent shade laid over the background, out of 255. */
    private static final int SHADE_ALPHA = 0x26;

    private boolean backgroundColorEnabled = true;
    /** True when the layout had no background of its own and the shade is its whole background. */
    private boolean ownBackground;

    public ColorLinearLayout(Context context) {
        this(context, null);
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ownBackground = getBackground() == null;
        applyTint(null);
    }

    /** Turns the accent tint of the background on or off. */
    public void setBackgroundColorEnabled(boolean enabled) {
        this.backgroundColorEnabled = enabled;
        applyTint(null);
    }

    private void applyTint(ThemeEvent theme) {
        if (!backgroundColorEnabled) {
            if (ownBackground) {
                setBackgroundColor(0);
            } else {
                ViewCompat.setBackgroundTintList(this, null);
            }
            return;
        }
        int accent = theme != null ? theme.getSecondaryColor() : ThemeRegistry.accentColor();
        int shade = (SHADE_ALPHA << 24) | (accent & 0x00ffffff);
        if (ownBackground) {
            setBackgroundColor(shade);
        } else {
            ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(shade));
        }
    }

    @Override
    public void onThemeChanged(ThemeEvent theme) {
        applyTint(theme);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        applyTint(null);
        ThemeRegistry registry = ThemeRegistry.getInstance();
        if (registry != null) {
            registry.addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        ThemeRegistry registry = ThemeRegistry.getInstance();
        if (registry != null) {
            registry.removeListener(this);
        }
        super.onDetachedFromWindow();
    }
}
