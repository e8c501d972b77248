/*
 * Supplies a theme's colors and drawables, choosing most fixed values by the int mode and the
 * primary, secondary, accent and status-bar colors also by the base color. setMode has to run
 * before setBaseColor, because setBaseColor reads isDark and isDefaultColor to fill primaryColor
 * and resolvedColor, which getSecondaryColor and getStatusBarColor later return. A mode of -1
 * counts as light and -15526890 as dark; any other mode is neither, so the isLight-based getters
 * return their second value while the isDark-based drawable getters return their first-listed
 * light choice. Drawables are loaded through AppCompatResources with the application context taken
 * from the AppContext singleton.
 */
package app.ui.theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import util.AppContext;

public class ThemeColors extends theme.ThemeEvent {
	/**
	 * Filled only by setBaseColor and stays 0 until then, so before that call getSecondaryColor
	 * returns 0 for a theme that is not dark.
	 */
	private int primaryColor;
	/**
	 * Compared with -1 and -15526890 by isLight and isDark, and also painted as a color by
	 * getBaseDrawable.
	 */
	private int mode;
	private int resolvedColor;
	private int baseColor;
	private boolean customized;
	public int getLinkColor() {
		int col;
		if (isLight()) {
			col = -9408400;
		} else {
			col = -10131864;
		}
		return col;
	}
	public int getTextColor() {
		int col;
		if (isLight()) {
			col = -14013910;
		} else {
			col = -1;
		}
		return col;
	}
	public int getRippleColor() {
		int col;
		if (isLight()) {
			col = 218103808;
		} else {
			col = 352321535;
		}
		return col;
	}
	/**
	 * Takes the secondary color when the base color is one ThemeManager.isDefaultValue accepts,
	 * which is only -1; otherwise it delegates to getDefaultColor.
	 */
	public int getAccentColor() {
		int col;
		if (isDefaultColor()) {
			col = getSecondaryColor();
		} else {
			col = getDefaultColor();
		}
		return col;
	}
	public int getOnSurfaceColor() {
		int col;
		if (isLight()) {
			col = -592138;
		} else {
			col = -16777216;
		}
		return col;
	}
	public int getHintTextColor() {
		int col;
		if (isLight()) {
			col = -5855318;
		} else {
			col = -13421773;
		}
		return col;
	}
	public int getIconColor() {
		int col;
		if (isLight()) {
			col = -1842205;
		} else {
			col = -16777216;
		}
		return col;
	}
	@Override
	public Drawable getIconDrawable() {
		Drawable result;
		if (isDark()) {
			result = androidx.appcompat.content.res.AppCompatResources.getDrawable(
					AppContext.getInstance().getContext().getApplicationContext(), 
					app.dialog.GalleryDialogs.
					secondaryTextColor);
		} else {
			result = androidx.appcompat.content.res.AppCompatResources.getDrawable(
					AppContext.getInstance().getContext().getApplicationContext(), 
					app.dialog.GalleryDialogs.
					primaryTextColor);
		}
		return result;
	}
	@Override
	public Drawable getCheckDrawable() {
		Drawable result;
		if (isDark()) {
			result = androidx.appcompat.content.res.AppCompatResources.getDrawable(
					AppContext.getInstance().getContext().getApplicationContext(), 
					app.dialog.GalleryDialogs.
					dividerColor);
		} else {
			result = androidx.appcompat.content.res.AppCompatResources.getDrawable(
					AppContext.getInstance().getContext().getApplicationContext(), 
					app.dialog.GalleryDialogs.
					accentColor);
		}
		return result;
	}
	public Drawable getDividerDrawable() {
		Drawable result;
		if (isDark()) {
			result = androidx.appcompat.content.res.AppCompatResources.getDrawable(
					AppContext.getInstance().getContext().getApplicationContext(), 
					app.dialog.GalleryDialogs.
					buttonColor);
		} else {
			result = androidx.appcompat.content.res.AppCompatResources.getDrawable(
					AppContext.getInstance().getContext().getApplicationContext(), 
					app.dialog.GalleryDialogs.
					buttonTextColor);
		}
		return result;
	}
	public boolean isCustomized() {
		return customized;
	}
	/**
	 * ThemeManager.getDefaultColor ignores its argument, so this returns -6184543 for every base
	 * color.
	 */
	public int getErrorColor() {
		return ThemeManager.getDefaultColor(baseColor);
	}
	public int getCardColor() {
		int col;
		if (isLight()) {
			col = -302713612;
		} else {
			col = -16777216;
		}
		return col;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	public int getSelectedColor() {
		int col;
		if (isLight()) {
			col = -855310;
		} else {
			col = -13421773;
		}
		return col;
	}
	/**
	 * Examples: light mode with base -1 gives primary -13721857 because -1 is a default value;
	 * light mode with base 5 gives primary 5; dark mode gives -13721857 for any base.
	 */
	public void setBaseColor(int baseColor) {
		this.baseColor = baseColor;
		// default and dark palettes use the fixed primary color
		if (this.isDefaultColor() || this.isDark()) {
			primaryColor = -13721857;
		} else {
			primaryColor = this.baseColor;
		}
		resolvedColor = primaryColor;
	}
	@Override
	public boolean isDark() {
		return mode == -15526890;
	}
	public int getHintColor() {
		int col;
		if (isLight()) {
			col = -14934496;
		} else {
			col = -4802890;
		}
		return col;
	}
	public int getShadowColor() {
		int col;
		if (isLight()) {
			col = 1291845632;
		} else {
			col = 1728053247;
		}
		return col;
	}
	/**
	 * Equality uses only mode and baseColor, the same two fields hashCode combines; primaryColor
	 * and resolvedColor follow from them once setBaseColor has run.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean flag = true;
		if (this != obj) {
			if (obj == null || getClass() != obj.getClass()) {
				flag = false;
			} else {
				ThemeColors colors = (ThemeColors)obj;
				if (mode != colors.mode || baseColor != colors.baseColor) {
					flag = false;
				}
			}
		}
		return flag;
	}
	public int getStatusBarColor() {
		return resolvedColor;
	}
	@Override
	public boolean isDefaultColor() {
		return ThemeManager.isDefaultValue(baseColor);
	}
	@Override
	public boolean isLight() {
		return mode == -1;
	}
	/**
	 * Paints the base color, whereas getBaseDrawable paints the mode value.
	 */
	public Drawable getBackgroundDrawable() {
		return new ColorDrawable(getBaseColorValue());
	}
	public int getOnPrimaryColor() {
		int col;
		if (isLight()) {
			col = -1;
		} else {
			col = 449629388;
		}
		return col;
	}
	/**
	 * Checks the mode at call time, so a dark theme returns -13721857 even if setMode switched to
	 * dark after setBaseColor stored a different primary.
	 */
	@Override
	public int getSecondaryColor() {
		int col;
		if (isDark()) {
			col = -13721857;
		} else {
			col = primaryColor;
		}
		return col;
	}
	@Override
	public int hashCode() {
		// The sum can overflow and wrap, which still yields a valid hash.
		return baseColor + 31 * mode;
	}
	public int getMode() {
		return mode;
	}
	public int getDividerColor() {
		int col;
		if (isLight()) {
			col = -10461088;
		} else {
			col = -4210492;
		}
		return col;
	}
	@Override
	public int getBaseColorValue() {
		return baseColor;
	}
	@Override
	public int getTertiaryColor() {
		int col;
		if (isLight()) {
			col = -9079435;
		} else {
			col = -7105645;
		}
		return col;
	}
	@Override
	public Drawable getBaseDrawable() {
		return new ColorDrawable(getMode());
	}
	@Override
	public boolean isLightMode() {
		return isLight();
	}
}
