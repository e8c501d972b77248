/*
 * Unlock screen built around a LockView, which reports back through LockListener while the
 * activity also listens to CountdownManager. The countdown listener is added in initViews and
 * removed in onDestroy, and ticks and expiry are forwarded to the view. Unlocking through the view
 * or a fingerprint event posts UnlockPrivateEvent and finishes. Back posts CancelLockEvent, and a
 * password reset simply finishes.
 */
package com.prisario.gallery.activity;

import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.lock.LockView;

import lock.LockListener;

import app.gallery.actions.CountdownManager;

import util.ScreenUtil;

import eventbus.Subscribe;

import event.CancelLockEvent;
import event.EventBus;
import events.FingerprintErrorEvent;
import event.FingerprintSuccessEvent;
import event.PasswordResetEvent;
import event.UnlockPrivateEvent;

public class LockActivity extends BaseActivity implements LockListener, CountdownManager.CountdownListener {
    private LockView lockView;

    public static void start(BaseActivity baseActivity) {
        baseActivity.startActivity(new Intent(baseActivity, LockActivity.class));
    }

    @Override
    protected boolean usesLifecycleEvents() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_lock;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        ((CustomToolbarLayout) findViewById(Ids.toolbar_layout))
                .setup(this, Strings.unlock);
        lockView = findViewById(Ids.lock_view);
        lockView.setLockListener(this);
        CountdownManager.getInstance().addListener(this);
    }

    /**
     * The status bar height is applied again on every resume, and resume is posted to the view's
     * queue, so it runs on a later pass of the main loop instead of inside onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.setStatusBarHeight(ScreenUtil.getStatusBarHeight(this));
            lockView.post(this::resumeLockView);
        }
    }

    private void resumeLockView() {
        lockView.resume();
    }

    /**
     * Each finish path, whether unlock or password reset, releases the lock view here first.
     */
    @Override
    public void finish() {
        if (lockView != null)
            lockView.release();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        CountdownManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        EventBus.getInstance().post(new CancelLockEvent());
        super.onBackPressed();
    }

    @Override
    public void onSetPasswordClick() {

    }

    /**
     * Lets the view react to the end of the countdown and stops the shared timer.
     */
    @Override
    public void onExpired() {
        lockView.onCountdownFinished();
        CountdownManager.getInstance().stopTimer();
    }

    /**
     * Any exception thrown while updating the view is caught and discarded.
     */
    @Override
    public void onSecondTick(long j) {
        try {
            if (lockView != null)
                lockView.updateCountdown(j);
        } catch (Exception e) {
        }
    }

    @Subscribe
    public void onPasswordReset(PasswordResetEvent passwordResetEvent) {
        finish();
    }

    @Subscribe
    public void onFingerprintSuccess(FingerprintSuccessEvent fingerprintSuccessEvent) {
        onUnlockSuccess();
    }

    @Subscribe
    public void onFingerprintError(FingerprintErrorEvent fingerprintErrorEvent) {
        if (lockView != null)
            lockView.onFingerprintError();
    }

    /**
     * Shared by the lock view's callback and by onFingerprintSuccess.
     */
    @Override
    public void onUnlockSuccess() {
        EventBus.getInstance().post(new UnlockPrivateEvent());
        finish();
    }
}
