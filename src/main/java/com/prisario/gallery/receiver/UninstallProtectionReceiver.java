package com.prisario.gallery.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import app.resources.R;

import event.EventBus;
import event.SecuritySetFinishEvent;

/**
 * Device-administrator receiver behind the "uninstall protection" setting: while the app is an
 * active device administrator it cannot be uninstalled until protection is switched off again.
 * The security settings screen is told whenever the state changes so that its switch follows, and
 * the system shows a warning before protection is removed from outside the app.
 */
public class UninstallProtectionReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
        super.onEnabled(context, intent);
        // Posted on both enable and disable, so the settings switch also follows changes made from
        // the system's device administrator screen.
        EventBus.getInstance().post(SecuritySetFinishEvent.create());
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        super.onDisabled(context, intent);
        EventBus.getInstance().post(SecuritySetFinishEvent.create());
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // Text the system shows in its confirmation before the administrator rights are removed.
        return context.getString(R.string.views_uninstall_protection_warning);
    }
}
