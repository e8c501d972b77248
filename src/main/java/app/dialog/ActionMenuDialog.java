/*
 * Bottom-anchored menu of wallpaper targets. createContentView makes this dialog the click
 * listener for four entries, and onClick maps the tapped view's id to one WallpaperCallback method
 * and then closes the dialog. Below API 24 the lock-screen and both-screens entries are hidden,
 * leaving set and home.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

import callback.WallpaperCallback;

public class ActionMenuDialog extends BaseDialog implements View.OnClickListener {
    private final WallpaperCallback menuCallback;

    public ActionMenuDialog(Context context, WallpaperCallback menuCallback) {
        super(context);
        this.menuCallback = menuCallback;
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutActionMenu, null);
        contentView.findViewById(R.id.wallpaper_set_menu_set).setOnClickListener(this);
        TextView lockScreenView = contentView.findViewById(R.id.wallpaper_set_menu_lock);
        lockScreenView.setOnClickListener(this);
        TextView bothView = contentView.findViewById(R.id.wallpaper_set_menu_both);
        bothView.setOnClickListener(this);
        // On API levels below 24 these two entries are set to GONE. Their listeners stay attached,
        // but a GONE view receives no taps.
        if (Build.VERSION.SDK_INT < 24) {
            lockScreenView.setVisibility(View.GONE);
            bothView.setVisibility(View.GONE);
        }
        contentView.findViewById(R.id.wallpaper_set_menu_home).setOnClickListener(this);
        return contentView;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    public void onClick(View view) {
        // With no callback, a tap does nothing and the dialog stays open.
        if (this.menuCallback == null) {
            return;
        }
        if (view.getId() == R.id.wallpaper_set_menu_set) {
            this.menuCallback.onSetSelected();
        } else if (view.getId() == R.id.wallpaper_set_menu_lock) {
            this.menuCallback.onLockSelected();
        } else if (view.getId() == R.id.wallpaper_set_menu_both) {
            this.menuCallback.onBothSelected();
        } else if (view.getId() == R.id.wallpaper_set_menu_home) {
            this.menuCallback.onHomeSelected();
        }
        // Any exception from dismiss is swallowed, so a failure while closing does not propagate
        // out of the click dispatch after the callback has already run.
        try {
            dismiss();
        } catch (Exception unused) {
        }
    }
}
