/*
 * Runs the lock screen flows for setting, changing or resetting the gallery password and for
 * guarding the security-question screen. Each static starter launches it for result with at most
 * one boolean extra and its own request code, and initViews turns those extras into mode flags
 * that pick the title and whether LockView is switched to its verify or its set-password view.
 * LockView reports back through onPasswordVerified and onPasswordSet, and a fingerprint success
 * event takes the same verify path. The verify-first modes also register with CountdownManager for
 * its per-second ticks and expiry; the listener is removed on verification and again in onDestroy.
 */
package com.prisario.gallery.activity;

import app.resources.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.gallery.actions.CountdownManager;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import util.ScreenUtil;
import util.ToastUtil;

import eventbus.Subscribe;

import event.CancelLockEvent;
import event.EventBus;
import events.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;

import listener.LockViewListener;

public class SetPasswordActivity extends BaseActivity implements LockViewListener, CountdownManager.CountdownListener {
    private CustomToolbarLayout toolbar;
    private LockView lockView;
    /**
     * Read once from the intent extras in initViews; each starter sets at most one of them, and
     * startSetPassword sets none.
     */
    private boolean isReset, isChange, isSetOther, isSecurity;

    public static void startChange(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_change", true);
        activity.startActivityForResult(intent, 3);
    }

    /**
     * isSecurity wins over the lock style; otherwise lock style 1 picks the usual-lock reset text
     * and any other style the private-lock one, while a change shows the same text in both styles.
     * For example, isChange with style 1 gives usual_lock_change, and no flag at all keeps
     * gallery_set_password.
     */
    private void updateTitle() {
        int titleRes = R.string.gallery_set_password;
        if (isSecurity) {
            titleRes = MediaActions.hasRecoveryInfo() ? R.string.setting_gallery_security : R.string.setting_set_security;
        } else if (SettingsStore.getInstance().getLockStyle() == 1) {
            if (isReset) {
                titleRes = R.string.reset_usual_lock;
            } else if (isChange) {
                titleRes = R.string.usual_lock_change;
            }
        } else {
            if (isReset) {
                titleRes = R.string.reset_private_lock;
            } else if (isChange) {
                titleRes = R.string.usual_lock_change;
            }
        }
        toolbar.setTitleText(getString(titleRes));
    }

    public static void startSecurity(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_security", true);
        activity.startActivityForResult(intent, 1);
    }

    public static void startReset(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_reset", true);
        activity.startActivityForResult(intent, 2);
    }

    public static void startSetOther(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        intent.putExtra("is_set_other", true);
        activity.startActivityForResult(intent, 4);
    }

    public static void startSetPassword(BaseActivity activity) {
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onSecondTick(long second) {
        try {
            if (lockView != null) {
                lockView.updateCountdown(second);
            }
        } catch (Exception e) {
             // ignore
        }
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        isReset = intent.getBooleanExtra("is_reset", false);
        isChange = intent.getBooleanExtra("is_change", false);
        isSetOther = intent.getBooleanExtra("is_set_other", false);
        isSecurity = intent.getBooleanExtra("is_security", false);
        
        toolbar = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
        // setup is given the default title, which updateTitle replaces straight away.
        toolbar.setup(this, R.string.gallery_set_password);
        updateTitle();
        lockView = findViewById(R.id.uplock);
        lockView.setLockListener(this);
        // A reset goes directly to entering a new password; change, set-other and security first
        // check the current one.
        if (isReset) {
            lockView.showSetPassword();
        } else if (isChange || isSetOther || isSecurity) {
            lockView.showVerifyPassword();
        }
        // Only the verify-first modes listen to the countdown, as only they ask for the current
        // password.
        if (isChange || isSetOther || isSecurity) {
            CountdownManager.getInstance().addListener(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_layout_set_password;
    }

    @Override
    public void onPasswordVerified() {
        // The listener is removed first, so no more ticks reach the view once the password has
        // been accepted.
        CountdownManager.getInstance().removeListener(this);
        if (isChange) {
            lockView.showSetPassword();
        } else if (isSetOther) {
            lockView.showSetOtherPassword();
        } else if (isSecurity) {
            // In security mode the next screen depends on whether recovery info is already stored:
            // if it is, SetSecurityActivity opens in reset mode, otherwise in set mode. Either way
            // this screen reports RESULT_OK and closes.
            if (MediaActions.hasRecoveryInfo()) {
                SetSecurityActivity.startReset(this);
            } else {
                Intent intent = new Intent(this, SetSecurityActivity.class);
                startActivityForResult(intent, 0);
            }
            setResult(RESULT_OK);
            finish();
        }
        // Rebuilds the options menu, which onCreateOptionsMenu always leaves empty.
        invalidateOptionsMenu();
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent event) {
        if (lockView != null) {
            lockView.onFingerprintError();
        }
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent event) {
        onPasswordVerified();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        lockIfNeeded();
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent event) {
        finish();
    }

    @Override
    public void onExpired() {
        lockView.onCountdownFinished();
        CountdownManager.getInstance().stopTimer();
    }

    @Override
    public void onPasswordSet() {
        ToastUtil.show(this, isChange ? R.string.change_success : R.string.password_set_success);
        // Reset, change and set-other stop the timer and report RESULT_OK to the caller.
        // First-time setup (startSetPassword, no flag) moves on to SetSecurityActivity instead.
        if (isReset || isChange || isSetOther) {
            CountdownManager.getInstance().stopTimer();
            setResult(RESULT_OK);
        } else {
            AndroidUtil.start(this, SetSecurityActivity.class);
        }
        // This activity also subscribes to PasswordResetEvent and finishes on it, so any other
        // open instance closes as well.
        EventBus.getInstance().post(PasswordResetEvent.create());
        finish();
    }

    @Override
    public void finish() {
        // The null check covers a finish that happens before initViews has found the view.
        if (lockView != null) {
            lockView.release();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also covers a screen closed before verification, which never reached the removal in
        // onPasswordVerified.
        CountdownManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with a cleared menu shows a menu with no items.
        menu.clear();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item switches the lock type.
        if (lockView != null) {
            lockView.switchLockType();
        }
        invalidateOptionsMenu();
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.setLandscape(ScreenUtil.isLandscape(this));
            // Reset mode skips resume. The post defers the call to a later UI pass, after the
            // landscape flag above has been applied.
            if (!isReset) {
                lockView.post(new Runnable() {
                    @Override
                    public void run() {
                        lockView.resume();
                    }
                });
            }
        }
    }
}
