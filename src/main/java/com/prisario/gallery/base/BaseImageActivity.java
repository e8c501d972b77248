/*
 * Base for image screens that wires up a toolbar, a content container and a bottom bar found in
 * the layout, and builds show and hide animations that adjust them. initViews looks up the views,
 * creates both animations and then applies the current theme through onThemeChanged.
 * onThemeChanged recolours the toolbar title, back icon and overflow icon. The animations are
 * created but not started here. When they run, the show animation gives the content a bottom
 * padding after it ends, and the hide animation removes that padding when it starts and hides the
 * bottom bar when it ends.
 */
package com.prisario.gallery.base;

import app.resources.AnimRes;
import app.resources.DimenRes;
import resourceids.DrawableIds;
import resourceids.StyleIds;
import app.resources.ViewIds;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import app.gallery.actions.ViewTinter;

import app.library.AnimationListenerAdapter;

import app.ui.theme.ThemeColors;

import theme.ThemeEvent;
import skin.ThemeRegistry;

public abstract class BaseImageActivity extends BaseActivity {
    /**
     * Null when the view with the toolbar id is missing or is not a Toolbar; every use in this
     * class checks for null first.
     */
    protected Toolbar toolbar;
    protected ViewGroup contentContainer;
    protected ViewGroup bottomBar;
    protected Animation showAnimation;
    protected Animation hideAnimation;

    private void initShowAnimation() {
        showAnimation = AnimationUtils.loadAnimation(this, AnimRes.showAnim);
        showAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (getContentContainer() != null) {
                    // The padding is applied only once the show animation has finished; the value
                    // comes from a dimension resource and is truncated to whole pixels by the int
                    // cast.
                    int bottom = (int) getResources().getDimension(DimenRes.contentPadding);
                    getContentContainer().setPadding(0, 0, 0, bottom);
                }
            }
        });
    }

    private void initHideAnimation() {
        hideAnimation = AnimationUtils.loadAnimation(this, AnimRes.hideAnim);
        hideAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (getContentContainer() != null) {
                    // Padding is dropped as soon as hiding starts, while the bottom bar is set
                    // GONE only when the animation ends.
                    getContentContainer().setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        View toolbarView = view.findViewById(ViewIds.toolbar);
        // A screen whose R.id.toolbar is a CustomToolbarLayout (search) sets up its toolbar itself.
        toolbar = toolbarView instanceof Toolbar ? (Toolbar) toolbarView : null;
        if (toolbar != null) {
            toolbar.setSubtitleTextAppearance(this, StyleIds.subtitleStyle);
            setActionBarToolbar(toolbar);
            // Subclasses that return false from hasNavigationIcon get neither the back icon nor
            // the click handler.
            if (hasNavigationIcon()) {
                toolbar.setNavigationIcon(DrawableIds.navigationBack);
                ViewTinter.applyTint(toolbar, ThemeRegistry.getInstance().getTheme());
                toolbar.setNavigationOnClickListener(this::onNavigationClick);
            }
        }
        contentContainer = findViewById(ViewIds.contentContainer);
        bottomBar = findViewById(ViewIds.bottomBar);
        initShowAnimation();
        initHideAnimation();
        // Runs last so the toolbar and the back icon set above already exist when the theme
        // colours are applied to them.
        onThemeChanged(ThemeRegistry.getInstance().getTheme());
    }

    private void onNavigationClick(View v) {
        onBackPressed();
    }

    @Override
    public void onThemeChanged(ThemeEvent theme) {
        super.onThemeChanged(theme);
        // The cast throws ClassCastException if the registered theme is not a ThemeColors.
        ThemeEvent colors = (ThemeColors) theme;
        if (toolbar != null) {
            @ColorInt int color = colors.getTextColor();
            toolbar.setTitleTextColor(color);
            Drawable navigation = toolbar.getNavigationIcon();
            if (navigation != null) {
                // LightingColorFilter multiplies each channel by the text colour, so a white icon
                // takes that colour; the filtered drawable is then set back on the toolbar.
                navigation.setColorFilter(new LightingColorFilter(color, 1));
                toolbar.setNavigationIcon(navigation);
            }
            Drawable overflow = toolbar.getOverflowIcon();
            if (overflow != null) {
                overflow.setColorFilter(new LightingColorFilter(color, 1));
                toolbar.setOverflowIcon(overflow);
            }
        }
    }

    public View getContentContainer() {
        return contentContainer;
    }

    /**
     * Default true; override to keep the toolbar without a back arrow and navigation handler.
     */
    protected boolean hasNavigationIcon() {
        return true;
    }
}
