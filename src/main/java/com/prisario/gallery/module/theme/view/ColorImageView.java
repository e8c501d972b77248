package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import skin.ThemeRegistry;
import theme.ThemeEvent;
import theme.ThemeListener;

/**
 * Check box, radio and badge icon that takes the accent colour of the current theme. While it is
 * selected and checked its image is tinted with the theme's accent; otherwise the image keeps its
 * own colours. The tint follows theme changes while the view is attached.
 * <p>
 * A linked view (the frame or mask drawn behind a check box on a thumbnail) can be attached; it
 * is shown, and marked selected, exactly while this view is visible and selected.
 */
public class ColorImageView extends AppCompatImageView implements ThemeListener {

    private boolean checked = true;
    private View linkedView;
    private int accentColor;

    public ColorImageView(Context context) {
        this(context, null);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accentColor = ThemeRegistry.accentColor();
        applyTint();
    }

    /**
     * Whether the selected state shows in the theme's accent colour. Dialogs pair it with
     * {@link #setSelected(boolean)} to mark the chosen option.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        applyTint();
    }

    /**
     * Attaches the view that mirrors this one's selected state (a check frame or mask); it is
     * updated at once.
     */
    public void setLinkedView(View view) {
        this.linkedView = view;
        updateLinkedView();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyTint();
        updateLinkedView();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        updateLinkedView();
    }

    private void applyTint() {
        if (checked && isSelected()) {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(accentColor));
        } else {
            ImageViewCompat.setImageTintList(this, null);
        }
    }

    private void updateLinkedView() {
        if (linkedView == null) {
            return;
        }
        boolean shown = getVisibility() == VISIBLE && isSelected();
        linkedView.setSelected(shown);
        linkedView.setVisibility(shown ? VISIBLE : GONE);
    }

    @Override
    public void onThemeChanged(ThemeEvent theme) {
        if (theme != null) {
            accentColor = theme.getSecondaryColor();
            applyTint();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        accentColor = ThemeRegistry.accentColor();
        applyTint();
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
