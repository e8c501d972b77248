package theme;

import android.graphics.drawable.Drawable;

/**
 * The theme object: one palette of colours and drawables the screens are painted with. It is what
 * {@link skin.ThemeRegistry#getTheme()} returns and what {@link ThemeListener}s receive when the
 * theme changes (hence the name). The app's palette is {@code app.ui.theme.ThemeColors}.
 */
public abstract class ThemeEvent {

    /** True for the dark palette. */
    public abstract boolean isDark();

    /** True for the light palette. */
    public abstract boolean isLight();

    /** True when the palette is drawn in light mode. */
    public abstract boolean isLightMode();

    /** True while the theme's base colour is the default one (no colour chosen by the user). */
    public abstract boolean isDefaultColor();

    /** The theme's base (skin) colour. */
    public abstract int getBaseColorValue();

    /** The colour of buttons, highlights and progress. */
    public abstract int getSecondaryColor();

    /** Secondary text and unselected labels. */
    public abstract int getTertiaryColor();

    /** Main text colour on the theme's background. */
    public abstract int getTextColor();

    /** Colour of selected items and tab indicators. */
    public abstract int getAccentColor();

    /** Colour of clickable links in text. */
    public abstract int getLinkColor();

    /** Background of panels and popups. */
    public abstract Drawable getBackgroundDrawable();

    /** Background drawn behind the theme's bars. */
    public abstract Drawable getBaseDrawable();

    /** Icon drawable that matches the palette. */
    public abstract Drawable getIconDrawable();

    /** Check-mark drawable that matches the palette. */
    public abstract Drawable getCheckDrawable();

    /**
     * The colour that stands for this theme: its main (secondary) colour, which is the fixed blue
     * of the default and dark palettes or the colour the user picked. Used as the accent of themes
     * whose base colour is not the default one.
     */
    public int getDefaultColor() {
        return getSecondaryColor();
    }
}
