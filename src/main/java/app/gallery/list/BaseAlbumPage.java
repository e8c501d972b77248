/*
 * Base for album pages. It holds the selection title, select-all, cancel and bottom-bar views that
 * subclasses fill in. It gives empty defaults for clicks, header reset and selection hooks.
 * attachTo registers with ThemeRegistry and applies the current theme at once, and detach removes
 * the listener.
 */
package app.gallery.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.gallery.base.BaseActivity;

import app.ui.theme.ThemeColors;

import util.ColorUtils;

import theme.ThemeEvent;
import theme.ThemeListener;
import skin.ThemeRegistry;

public abstract class BaseAlbumPage extends BasePage implements View.OnClickListener, ThemeListener {
    protected View bottomBar;
    protected View mainView;
    protected TextView titleText;
    protected ImageView selectAllButton;
    protected ImageView cancelButton;

    public BaseAlbumPage(BaseActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    public void onClick(View v) {

    }

    public View getBottomBar() {
        return bottomBar;
    }

    public View getMainView() {
        return mainView;
    }

    public void resetHeader() {
    }

    public boolean isSelectionActive() {
        return false;
    }

    public void exitSelectionMode() {
    }

    @Override
    public void onThemeChanged(ThemeEvent themeEvent) {
        // The cast requires every delivered ThemeEvent to be a ThemeColors. Select-all is tinted
        // from the icon and accent colours, and the null check skips pages that never set the
        // button.
        ThemeColors colors = (ThemeColors) themeEvent;
        if (this.selectAllButton != null)
            ImageViewCompat.setImageTintList(this.selectAllButton,
                    ColorUtils.createColorStateList(colors.getIconColor(), colors.getAccentColor()));
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        super.attachTo(viewGroup);
        ThemeRegistry.getInstance().addListener(this);
        onThemeChanged(ThemeRegistry.getInstance().getTheme());
    }

    @Override
    public void detach() {
        super.detach();
        ThemeRegistry.getInstance().removeListener(this);
    }
}
