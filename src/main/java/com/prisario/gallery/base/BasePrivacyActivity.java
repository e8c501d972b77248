/*
 * Preview screen that asks for the private password again when it comes back after being stopped,
 * if either lock setting is on. onStop records the stop time, and onRestart compares that time
 * with the current elapsed time.
 */
package com.prisario.gallery.base;

import android.app.Activity;
import android.os.SystemClock;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.LockActivity;

import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import util.AppContext;

public abstract class BasePrivacyActivity extends BasePreviewActivity {

    /**
     * Stays 0 until a stop is recorded with a lock setting on, and a value of 0 never triggers the
     * lock screen.
     */
    private long lastStopTime;

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SettingsStore.getInstance().isLockImmediately() || SettingsStore.getInstance().isLockWhenLeaveFolder()) {
            long now = SystemClock.elapsedRealtime();
            // Ask for the password again after the activity has been stopped for a while
            if (lastStopTime > 0 && now - lastStopTime > 500) {
                Activity activity = AppContext.getInstance().getTopActivity();
                if ((activity == this || activity.getClass().toString().contains(AlbumImageActivity.class.toString()))) {
                    if (MediaActions.hasPrivatePassword()) {
                        LockActivity.start(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (SettingsStore.getInstance().isLockImmediately() || SettingsStore.getInstance().isLockWhenLeaveFolder()) {
            lastStopTime = SystemClock.elapsedRealtime();
        }
    }
}
