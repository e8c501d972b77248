/*
 * Builds the whole lock UI in code and sends every entry down one path. Keypad digits collect in
 * digits and a finished pattern arrives from PatternView; both end in onEntry. In unlock mode
 * onEntry checks the entry against SettingsStore, and in set mode it runs the enter-then-confirm
 * steps. The fields mode, type, firstEntry, settingOther and lockedOut decide titles, visible
 * controls and which branch runs, so updateInputViews and showHint must follow any change to them.
 * Failures are counted in the shared CounterStore and a lockout's start is read from
 * SettingsStore, so neither is reset when a new LockView is built. The hosting screen drives
 * resume, hide, release and updateCountdown.
 */
package com.prisario.gallery.view.lock;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.gallery.activity.SetSecurityActivity;

import java.util.ArrayList;
import java.util.List;

import a7.CounterStore;
import app.gallery.actions.CountdownManager;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;
import app.resources.R;
import event.EventBus;
import event.FingerprintSuccessEvent;
import events.FingerprintErrorEvent;
import listener.LockViewListener;
import lock.LockListener;
import security.SecurityUtils;
import skin.ThemeRegistry;

/**
 * Password and pattern entry of the private space, built in code. It works in two modes:
 * <ul>
 *   <li><b>unlock</b> (also used to verify the current password before changing it): the user
 *   enters the stored 4-digit password on a keypad or draws the stored pattern on a 3&times;3 grid,
 *   whichever the lock style selects (style 1 pattern, otherwise password). A wrong entry shakes
 *   the view and counts a failed attempt; after {@link #MAX_ATTEMPTS} failures in a row input is
 *   locked for the 30-second countdown of {@link CountdownManager}, whose ticks the screen passes
 *   to {@link #updateCountdown(long)}. A "forgot password" link leads to the security question.
 *   When fingerprint unlock is on, the sensor is listened to as well and its result is posted on
 *   the event bus ({@link FingerprintSuccessEvent} / {@link FingerprintErrorEvent}).</li>
 *   <li><b>set</b>: a new password or pattern is entered twice and saved; the user can switch
 *   between password and pattern while setting the first one.</li>
 * </ul>
 * Without any stored password the view starts in set mode, otherwise in unlock mode. Results go
 * to a {@link LockListener} (lock screens) or a {@link LockViewListener} (set-password screen).
 */
public class LockView extends FrameLayout {

    /** Failed attempts in a row before input is locked for the countdown. */
    public static final int MAX_ATTEMPTS = 5;
    /** Digits of a password. */
    public static final int PASSWORD_LENGTH = 4;
    /** Fewest dots of a pattern. */
    public static final int MIN_PATTERN_DOTS = 4;

    /**
     * Type values choose keypad or grid. TYPE_PATTERN is 1 to match the lock style number that
     * styleType maps to a pattern and that setEntry stores for one.
     */
    private static final int TYPE_PASSWORD = 0;
    private static final int TYPE_PATTERN = 1;
    /**
     * In MODE_UNLOCK entries are checked against the stored credential; in MODE_SET they go
     * through the two-step set flow.
     */
    private static final int MODE_UNLOCK = 0;
    private static final int MODE_SET = 1;
    /** How long an error stays before the hint returns, in milliseconds. */
    private static final long ERROR_DELAY = 1200;
    /**
     * Compared with the time elapsed since the lockout start stored in SettingsStore; 30000 ms
     * gives the 30 seconds shown when a lockout begins.
     */
    private static final long LOCKOUT_MILLIS = 30000;

    private LockListener lockListener;
    private LockViewListener viewListener;

    private int mode;
    /**
     * TYPE_PASSWORD or TYPE_PATTERN, the input shown now. In unlock mode it can differ from the
     * lock style when only the other credential is stored.
     */
    private int type;
    /** In set mode: the type saved is not the lock style (the "other" password). */
    private boolean settingOther;
    /** In set mode: the first entry, waiting for its confirmation. */
    private String firstEntry;
    /**
     * True while a lockout countdown runs: digit and pattern input is ignored, the fingerprint
     * sensor is not started and the countdown text is kept in the message view.
     */
    private boolean lockedOut;
    /**
     * Keypad digits entered so far, never longer than PASSWORD_LENGTH because onDigit ignores
     * further keys.
     */
    private final StringBuilder digits = new StringBuilder();

    private final LinearLayout container;
    private final LinearLayout headerBlock;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout inputBlock;
    private final LinearLayout passwordBlock;
    private final DotsView dotsView;
    private final PatternView patternView;
    private final TextView forgotView;
    private final TextView switchView;
    /**
     * Non-null only while a fingerprint request is pending. startFingerprint refuses to start a
     * second one, and the callbacks clear it when the request ends.
     */
    private CancellationSignal fingerprintSignal;
    private int accent = 0xff3f7fff;
    private int textColor = 0xde000000;

    /**
     * A single runnable instance, so every removeCallbacks(restoreHint) cancels the hint restore
     * posted by showError or checkEntry.
     */
    private final Runnable restoreHint = this::showHint;

    public LockView(Context context) {
        this(context, null);
    }

    public LockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before any child view is made, since the icon, links, keys and dots read accent
        // and textColor.
        readColors();
        float density = getResources().getDisplayMetrics().density;

        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setGravity(Gravity.CENTER);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerBlock = new LinearLayout(context);
        headerBlock.setOrientation(LinearLayout.VERTICAL);
        headerBlock.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(android.R.drawable.ic_lock_idle_lock);
        icon.setColorFilter(accent);
        int iconSize = Math.round(48 * density);
        headerBlock.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(textColor);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Math.round(12 * density);
        headerBlock.addView(titleView, titleParams);
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setMinLines(2);
        messageView.setTextColor(0xffe53935);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = Math.round(6 * density);
        headerBlock.addView(messageView, messageParams);
        dotsView = new DotsView(context);
        LinearLayout.LayoutParams dotsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Math.round(24 * density));
        dotsParams.topMargin = Math.round(8 * density);
        headerBlock.addView(dotsView, dotsParams);
        container.addView(headerBlock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        inputBlock = new FrameLayout(context);
        // Keypad and pattern grid are stacked in the same frame; updateInputViews keeps exactly
        // one of them visible.
        passwordBlock = buildKeypad(context, density);
        inputBlock.addView(passwordBlock, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        patternView = new PatternView(context);
        int patternSize = Math.round(260 * density);
        inputBlock.addView(patternView, new LayoutParams(patternSize, patternSize, Gravity.CENTER));
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputParams.topMargin = Math.round(16 * density);
        container.addView(inputBlock, inputParams);

        LinearLayout links = new LinearLayout(context);
        links.setOrientation(LinearLayout.HORIZONTAL);
        links.setGravity(Gravity.CENTER);
        forgotView = linkView(context, R.string.views_lock_forgot);
        forgotView.setOnClickListener(v -> onForgotPassword());
        links.addView(forgotView);
        switchView = linkView(context, R.string.views_lock_use_pattern);
        switchView.setOnClickListener(v -> switchLockType());
        links.addView(switchView);
        LinearLayout.LayoutParams linksParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linksParams.topMargin = Math.round(12 * density);
        container.addView(links, linksParams);

        // Entering a mode also sets titles and visibility, so this has to come after every child
        // view exists.
        if (MediaActions.hasPrivatePassword()) {
            enterUnlockMode();
        } else {
            enterSetMode(styleType(), false);
        }
    }

    // ---- listeners and screen hooks ---------------------------------------------------------

    /** Results go to a lock screen. */
    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    /** Results go to the set-password screen. */
    public void setLockListener(LockViewListener listener) {
        this.viewListener = listener;
    }

    /** Leaves room at the top for the status bar when the view is drawn under it. */
    public void setStatusBarHeight(int height) {
        // A negative height is clamped to 0 padding.
        setPadding(getPaddingLeft(), Math.max(0, height), getPaddingRight(), getPaddingBottom());
    }

    /** Puts the title block beside the input in landscape, above it in portrait. */
    public void setLandscape(boolean landscape) {
        container.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // The cast holds because inputBlock was added to container with LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputBlock.getLayoutParams();
        float density = getResources().getDisplayMetrics().density;
        params.topMargin = landscape ? 0 : Math.round(16 * density);
        params.leftMargin = landscape ? Math.round(32 * density) : 0;
        inputBlock.setLayoutParams(params);
    }

    /**
     * Brings the view back after the screen was resumed or shown again: the lockout state is
     * re-read, the entry is cleared and the fingerprint sensor is listened to when it may unlock.
     */
    public void resume() {
        // Only the lock-screen case is switched; with a set-password listener the view stays in
        // set mode.
        if (mode == MODE_SET && viewListener == null && MediaActions.hasPrivatePassword()) {
            // A password was set on another screen meanwhile: the lock screen now asks for it.
            enterUnlockMode();
        }
        setVisibility(VISIBLE);
        clearEntry();
        // Lockout is re-read before showHint so the countdown text survives, and before
        // startFingerprint so a running lockout keeps the sensor off.
        refreshLockout();
        showHint();
        startFingerprint();
    }

    /** Clears the entry and hides the view until {@link #resume()}; the sensor is let go. */
    public void hide() {
        clearEntry();
        stopFingerprint();
        setVisibility(INVISIBLE);
    }

    /** Releases the sensor and pending work, for example when the screen goes away. */
    public void release() {
        stopFingerprint();
        removeCallbacks(restoreHint);
        animate().cancel();
    }

    /** Called every second of a lockout with the seconds left; input stays locked meanwhile. */
    public void updateCountdown(long secondsLeft) {
        // Zero or less means the countdown is done, so the view unlocks instead of showing 0
        // seconds.
        if (secondsLeft <= 0) {
            onCountdownFinished();
            return;
        }
        lockedOut = true;
        // No hint restore runs during the countdown; showError also posts none while lockedOut.
        removeCallbacks(restoreHint);
        messageView.setText(getResources().getString(R.string.views_lock_try_again, secondsLeft));
        setInputEnabled(false);
    }

    /** The lockout is over: input is unlocked and the failed attempts start again from zero. */
    public void onCountdownFinished() {
        lockedOut = false;
        // Resetting the shared counter gives the user MAX_ATTEMPTS fresh tries after the wait.
        CounterStore.getInstance().setCount(0);
        setInputEnabled(true);
        showHint();
    }

    /** A fingerprint was not accepted: the view says so and shakes. */
    public void onFingerprintError() {
        showError(R.string.views_lock_fingerprint_error);
    }

    /** Starts entering a new password (or pattern) of the current lock style. */
    public void showSetPassword() {
        enterSetMode(styleType(), false);
    }

    /** Starts entering the password or pattern that the lock style does not use. */
    public void showSetOtherPassword() {
        enterSetMode(styleType() == TYPE_PATTERN ? TYPE_PASSWORD : TYPE_PATTERN, true);
    }

    /** Asks for the current password or pattern. */
    public void showVerifyPassword() {
        enterUnlockMode();
    }

    /** Switches between password and pattern while a new one is being set. */
    public void switchLockType() {
        // Switching is allowed only while the first entry of the lock-style credential is pending.
        // It is refused in unlock mode, while setting the other credential (whose type is fixed)
        // and once a first entry awaits confirmation.
        if (mode != MODE_SET || settingOther || firstEntry != null) {
            return;
        }
        type = type == TYPE_PATTERN ? TYPE_PASSWORD : TYPE_PATTERN;
        clearEntry();
        updateInputViews();
        showHint();
    }

    // ---- modes -----------------------------------------------------------------------------

    private static int styleType() {
        // Lock style 1 means pattern; any other stored value means password.
        return SettingsStore.getInstance().getLockStyle() == 1 ? TYPE_PATTERN : TYPE_PASSWORD;
    }

    private void enterUnlockMode() {
        mode = MODE_UNLOCK;
        SettingsStore settings = SettingsStore.getInstance();
        type = styleType();
        // A style whose credential is missing falls back to the one that is stored.
        if (type == TYPE_PATTERN && TextUtils.isEmpty(settings.getPattern()) && !TextUtils.isEmpty(settings.getPassword())) {
            type = TYPE_PASSWORD;
        } else if (type == TYPE_PASSWORD && TextUtils.isEmpty(settings.getPassword()) && !TextUtils.isEmpty(settings.getPattern())) {
            type = TYPE_PATTERN;
        }
        settingOther = false;
        firstEntry = null;
        clearEntry();
        updateInputViews();
        // refreshLockout only acts in unlock mode, so mode has to be set first.
        refreshLockout();
        showHint();
        // When the view is not yet attached, onAttachedToWindow starts the sensor instead.
        if (isAttachedToWindow()) {
            startFingerprint();
        }
    }

    private void enterSetMode(int newType, boolean other) {
        mode = MODE_SET;
        type = newType;
        settingOther = other;
        firstEntry = null;
        // Set mode ignores any lockout: the sensor is let go and input is enabled whatever the
        // countdown state.
        stopFingerprint();
        lockedOut = false;
        setInputEnabled(true);
        clearEntry();
        updateInputViews();
        showHint();
    }

    private void updateInputViews() {
        boolean pattern = type == TYPE_PATTERN;
        patternView.setVisibility(pattern ? VISIBLE : GONE);
        passwordBlock.setVisibility(pattern ? GONE : VISIBLE);
        dotsView.setVisibility(pattern ? GONE : VISIBLE);
        // The forgot link shows only in unlock mode. The switch link shows only while the
        // lock-style credential is being set, matching the guard in switchLockType.
        forgotView.setVisibility(mode == MODE_UNLOCK ? VISIBLE : GONE);
        switchView.setVisibility(mode == MODE_SET && !settingOther ? VISIBLE : GONE);
        switchView.setText(pattern ? R.string.views_lock_use_password : R.string.views_lock_use_pattern);
    }

    private void showHint() {
        removeCallbacks(restoreHint);
        int title;
        // The title follows mode, type and step. Unlock asks for the stored entry; set mode asks
        // for a new one until firstEntry is held, then for its confirmation.
        if (mode == MODE_UNLOCK) {
            title = type == TYPE_PATTERN ? R.string.views_lock_draw_pattern : R.string.views_lock_enter_password;
        } else if (firstEntry == null) {
            title = type == TYPE_PATTERN ? R.string.views_lock_draw_new_pattern : R.string.views_lock_enter_new_password;
        } else {
            title = type == TYPE_PATTERN ? R.string.views_lock_confirm_pattern : R.string.views_lock_confirm_password;
        }
        titleView.setText(title);
        // During a lockout the message view holds the countdown, which must not be erased.
        if (!lockedOut) {
            messageView.setText("");
        }
    }

    private void showError(int messageRes) {
        messageView.setText(messageRes);
        shake();
        removeCallbacks(restoreHint);
        // While locked out no restore is posted, so the next countdown tick overwrites the error.
        if (!lockedOut) {
            postDelayed(restoreHint, ERROR_DELAY);
        }
    }

    private void shake() {
        float distance = 10 * getResources().getDisplayMetrics().density;
        // Keyframes 0, +d, -d, +d, -d, 0 over 400 ms, where d is 10 dp, e.g. 20 px at density 2.
        ObjectAnimator.ofFloat(inputBlock, View.TRANSLATION_X, 0, distance, -distance, distance, -distance, 0)
                .setDuration(400).start();
        // Dots exist only for the password type, so only then do they shake with the input.
        if (type == TYPE_PASSWORD) {
            ObjectAnimator.ofFloat(dotsView, View.TRANSLATION_X, 0, distance, -distance, distance, -distance, 0)
                    .setDuration(400).start();
        }
    }

    private void clearEntry() {
        // Clears both inputs whatever the type, so a switch of type never leaves a half entry in
        // the hidden one.
        digits.setLength(0);
        dotsView.setCount(0);
        patternView.clear();
    }

    private void setInputEnabled(boolean enabled) {
        patternView.setEnabled(enabled);
        // The keypad is rows of keys, so enabling goes two levels down; the row layouts themselves
        // stay enabled.
        for (int i = 0; i < passwordBlock.getChildCount(); i++) {
            View row = passwordBlock.getChildAt(i);
            if (row instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) row;
                for (int j = 0; j < group.getChildCount(); j++) {
                    group.getChildAt(j).setEnabled(enabled);
                }
            }
        }
        // Alpha 0.4 marks disabled input.
        passwordBlock.setAlpha(enabled ? 1f : 0.4f);
        patternView.setAlpha(enabled ? 1f : 0.4f);
    }

    /** Picks up a lockout that is still running (the countdown outlives screens). */
    private void refreshLockout() {
        if (mode != MODE_UNLOCK) {
            return;
        }
        // Start of the last lockout on the elapsedRealtime clock; 0 means none was recorded.
        long start = SettingsStore.getInstance().getPrivacyLockTime();
        long elapsed = SystemClock.elapsedRealtime() - start;
        // A negative elapsed time, meaning a start later than the current clock, is not treated as
        // a running lockout.
        if (start != 0 && elapsed >= 0 && elapsed < LOCKOUT_MILLIS) {
            // Seconds left round up. With 12500 ms elapsed, (30000 - 12500 + 999) / 1000 = 18, so
            // the display reaches 0 only when the full 30 s are over.
            updateCountdown((LOCKOUT_MILLIS - elapsed + 999) / 1000);
        } else if (lockedOut) {
            onCountdownFinished();
        }
    }

    // ---- entry handling --------------------------------------------------------------------

    private void onDigit(int digit) {
        // Further digits are dropped once four are in, while the check of the full entry is still
        // pending.
        if (lockedOut || digits.length() >= PASSWORD_LENGTH) {
            return;
        }
        digits.append(digit);
        dotsView.setCount(digits.length());
        if (digits.length() == PASSWORD_LENGTH) {
            // The entry is copied now, so the delayed check sees these four digits even if the
            // builder changes during the 100 ms.
            String entry = digits.toString();
            // Let the last dot show before the entry is checked.
            postDelayed(() -> onEntry(entry), 100);
        }
    }

    private void onDelete() {
        if (digits.length() > 0) {
            digits.setLength(digits.length() - 1);
            dotsView.setCount(digits.length());
        }
    }

    /**
     * dots is the number of grid dots joined; pattern is their numbers in order, e.g. "0148".
     */
    private void onPatternDone(String pattern, int dots) {
        if (lockedOut) {
            patternView.clear();
            return;
        }
        // A pattern under MIN_PATTERN_DOTS is rejected before any check and does not count as a
        // failed attempt.
        if (dots < MIN_PATTERN_DOTS) {
            patternView.showWrong();
            showError(R.string.views_lock_pattern_too_short);
            patternView.clearLater();
            return;
        }
        onEntry(pattern);
    }

    private void onEntry(String entry) {
        if (mode == MODE_UNLOCK) {
            checkEntry(entry);
        } else {
            setEntry(entry);
        }
    }

    private void checkEntry(String entry) {
        SettingsStore settings = SettingsStore.getInstance();
        String stored = type == TYPE_PATTERN ? settings.getPattern() : settings.getPassword();
        // A missing stored value never matches. A match resets the failure count, stops the sensor
        // and notifies whichever listeners are set.
        if (stored != null && stored.equals(entry)) {
            CounterStore.getInstance().setCount(0);
            clearEntry();
            stopFingerprint();
            if (lockListener != null) {
                lockListener.onUnlockSuccess();
            }
            if (viewListener != null) {
                viewListener.onPasswordVerified();
            }
            return;
        }
        // Example: with 3 failures stored this makes 4, and the message shows 1 try left; the
        // fifth failure starts the lockout instead.
        int failures = CounterStore.getInstance().getCount() + 1;
        CounterStore.getInstance().setCount(failures);
        if (type == TYPE_PATTERN) {
            patternView.showWrong();
            patternView.clearLater();
        } else {
            digits.setLength(0);
            dotsView.setCount(0);
        }
        if (failures >= MAX_ATTEMPTS) {
            lockedOut = true;
            // updateCountdown(30) disables input and shows the first value before any timer tick
            // arrives.
            CountdownManager.getInstance().startTimer();
            updateCountdown(LOCKOUT_MILLIS / 1000);
            shake();
        } else {
            messageView.setText(getResources().getString(type == TYPE_PATTERN
                    ? R.string.views_lock_wrong_pattern : R.string.views_lock_wrong_password, MAX_ATTEMPTS - failures));
            shake();
            // Twice ERROR_DELAY, 2400 ms, so the remaining-tries message stays longer than other
            // errors.
            postDelayed(restoreHint, ERROR_DELAY * 2);
        }
    }

    private void setEntry(String entry) {
        // First step: the entry is held in firstEntry and the title turns to the confirm prompt.
        if (firstEntry == null) {
            firstEntry = entry;
            clearEntry();
            updateInputViews();
            showHint();
            return;
        }
        // A mismatch restarts from the first step. showHint runs before showError, so the title
        // asks for a new entry while the error text stays.
        if (!firstEntry.equals(entry)) {
            firstEntry = null;
            clearEntry();
            updateInputViews();
            showHint();
            showError(type == TYPE_PATTERN ? R.string.views_lock_pattern_mismatch : R.string.views_lock_password_mismatch);
            return;
        }
        SettingsStore settings = SettingsStore.getInstance();
        if (type == TYPE_PATTERN) {
            settings.setPattern(entry);
        } else {
            settings.setPassword(entry);
        }
        // Saving the other credential leaves the lock style as it was; otherwise the style follows
        // the saved type.
        if (!settingOther) {
            settings.setLockStyle(type == TYPE_PATTERN ? 1 : 0);
        }
        CounterStore.getInstance().setCount(0);
        firstEntry = null;
        clearEntry();
        if (viewListener != null) {
            viewListener.onPasswordSet();
        }
        if (lockListener != null) {
            lockListener.onSetPasswordClick();
        }
        if (viewListener == null) {
            // On a lock screen the new password now guards the space.
            enterUnlockMode();
        }
    }

    private void onForgotPassword() {
        // Without a stored security question the user only gets a toast, not the check screen.
        if (TextUtils.isEmpty(SettingsStore.getInstance().getQuestion())) {
            Toast.makeText(getContext(), R.string.views_lock_no_question, Toast.LENGTH_SHORT).show();
            return;
        }
        SetSecurityActivity.startCheck(getContext());
    }

    // ---- fingerprint -----------------------------------------------------------------------

    private void startFingerprint() {
        // The sensor is used only in unlock mode, outside a lockout, with no request pending, on
        // API 23 or later, and when SecurityUtils reports the lock enabled.
        if (mode != MODE_UNLOCK || lockedOut || fingerprintSignal != null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !SecurityUtils.isLockEnabled(getContext())) {
            return;
        }
        FingerprintManager manager = getContext().getSystemService(FingerprintManager.class);
        if (manager == null) {
            return;
        }
        fingerprintSignal = new CancellationSignal();
        try {
            // No crypto object and flags 0. The result is reported only through the event bus, not
            // through the listeners.
            manager.authenticate(null, fingerprintSignal, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    // The request ended with success, so the signal is dropped and a later
                    // startFingerprint may listen again; the failure count restarts too.
                    fingerprintSignal = null;
                    CounterStore.getInstance().setCount(0);
                    EventBus.getInstance().post(new FingerprintSuccessEvent());
                }

                @Override
                public void onAuthenticationFailed() {
                    // A rejected finger does not end the request: the sensor keeps listening and
                    // the signal stays set.
                    EventBus.getInstance().post(new FingerprintErrorEvent());
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    fingerprintSignal = null;
                    // The cancellation that stopFingerprint causes ends with this code and posts
                    // no error event.
                    if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                        EventBus.getInstance().post(new FingerprintErrorEvent());
                    }
                }
            }, null);
        } catch (SecurityException e) {
            // Thrown when the app may not use the fingerprint sensor; the signal is cleared so no
            // request seems pending.
            fingerprintSignal = null;
        }
    }

    private void stopFingerprint() {
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startFingerprint();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // release cancels the sensor request, pending hint restores and view animations before the
        // view goes.
        release();
        super.onDetachedFromWindow();
    }

    // ---- building ---------------------------------------------------------------------------

    private void readColors() {
        accent = ThemeRegistry.accentColor();
        // Text and empty-dot colour: white on a dark theme, otherwise black at 0xde alpha.
        textColor = ThemeRegistry.isDarkTheme() ? 0xffffffff : 0xde000000;
    }

    private TextView linkView(Context context, int textRes) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setTextColor(accent);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private LinearLayout buildKeypad(Context context, float density) {
        LinearLayout keypad = new LinearLayout(context);
        keypad.setOrientation(LinearLayout.VERTICAL);
        int keySize = Math.round(64 * density);
        int margin = Math.round(6 * density);
        // Four rows of three keys. The empty label becomes an invisible spacer that keeps 0 under
        // 8, and the last label is the delete key.
        String[][] rows = {{"1", "2", "3"}, {"4", "5", "6"}, {"7", "8", "9"}, {"", "0", "\u232B"}};
        for (String[] labels : rows) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (String label : labels) {
                TextView key = new TextView(context);
                key.setText(label);
                key.setGravity(Gravity.CENTER);
                key.setTextColor(textColor);
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(keySize, keySize);
                params.setMargins(margin, margin, margin, margin);
                if (label.isEmpty()) {
                    key.setVisibility(INVISIBLE);
                } else if ("\u232B".equals(label)) {
                    key.setContentDescription(context.getString(R.string.views_lock_delete));
                    key.setOnClickListener(v -> onDelete());
                } else {
                    // Each digit key captures its own value for onDigit.
                    int digit = Integer.parseInt(label);
                    key.setOnClickListener(v -> onDigit(digit));
                }
                row.addView(key, params);
            }
            keypad.addView(row);
        }
        return keypad;
    }

    /** The filled and empty dots above the keypad. */
    private class DotsView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Number of filled dots, from 0 to PASSWORD_LENGTH.
         */
        private int count;

        DotsView(Context context) {
            super(context);
        }

        void setCount(int count) {
            this.count = count;
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            float density = getResources().getDisplayMetrics().density;
            // Preferred size is 24 dp per dot by 24 dp, e.g. 192 x 48 px at density 2, which the
            // parent may override through the measure specs.
            int width = Math.round(PASSWORD_LENGTH * 24 * density);
            setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(Math.round(24 * density), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float step = getWidth() / (float) PASSWORD_LENGTH;
            // One quarter of the smaller of cell width and height. 192 x 48 gives step 48 and
            // radius 12, with an outline stroke of 4 for empty dots.
            float radius = Math.min(step, getHeight()) / 4f;
            float cy = getHeight() / 2f;
            for (int i = 0; i < PASSWORD_LENGTH; i++) {
                float cx = step * i + step / 2f;
                if (i < count) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(accent);
                } else {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(radius / 3f);
                    paint.setColor(textColor);
                }
                canvas.drawCircle(cx, cy, radius, paint);
            }
        }
    }

    /** The 3&times;3 pattern grid; a pattern is the string of the dot numbers 0-8 in order. */
    private class PatternView extends View {
        private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        /**
         * Dot numbers 0-8 in the order they were joined, each at most once.
         */
        private final List<Integer> selected = new ArrayList<>();
        /**
         * Last touch position, used for the trailing line while drawing is true.
         */
        private float touchX;
        private float touchY;
        private boolean drawing;
        /**
         * The selection is drawn in the error colour until the next touch or clear.
         */
        private boolean wrong;
        private final Runnable clearRunnable = this::clear;

        PatternView(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        }

        void clear() {
            selected.clear();
            drawing = false;
            wrong = false;
            invalidate();
        }

        void showWrong() {
            wrong = true;
            drawing = false;
            invalidate();
        }

        /** Clears the grid after the error has been seen, unless a new pattern starts first. */
        void clearLater() {
            // Any earlier pending clear is removed, so only the latest delay counts; ACTION_DOWN
            // removes it too when a new pattern starts.
            removeCallbacks(clearRunnable);
            postDelayed(clearRunnable, ERROR_DELAY);
        }

        private float cellSize() {
            // Cells are squares of a third of the shorter side, anchored at the top-left, so a
            // non-square view leaves the extra space unused.
            return Math.min(getWidth(), getHeight()) / 3f;
        }

        private float centerX(int dot) {
            // Dot n is in column n % 3 and row n / 3; e.g. dot 5 is column 2, row 1.
            return cellSize() * (dot % 3) + cellSize() / 2f;
        }

        private float centerY(int dot) {
            return cellSize() * (dot / 3) + cellSize() / 2f;
        }

        private int dotAt(float x, float y) {
            float cell = cellSize();
            if (cell <= 0) {
                return -1;
            }
            // Example with 100 px cells: (150, 160) lies in column 1, row 1, so dot 4. It is 10 px
            // from that dot's centre at (150, 150), inside the 35 px radius. (190, 190) in the
            // same cell is about 57 px away and returns -1.
            int column = (int) (x / cell);
            int row = (int) (y / cell);
            if (column < 0 || column > 2 || row < 0 || row > 2) {
                return -1;
            }
            int dot = row * 3 + column;
            float dx = x - centerX(dot);
            float dy = y - centerY(dot);
            // Only the inner part of a cell counts, so diagonal strokes do not catch corners.
            return dx * dx + dy * dy <= (cell * 0.35f) * (cell * 0.35f) ? dot : -1;
        }

        private void addDot(int dot) {
            // Misses and already joined dots are skipped, so a dot is never added twice.
            if (dot < 0 || selected.contains(dot)) {
                return;
            }
            if (!selected.isEmpty()) {
                // A stroke across a free middle dot takes that dot too, as on the system lock.
                int last = selected.get(selected.size() - 1);
                int middle = middleOf(last, dot);
                if (middle >= 0 && !selected.contains(middle)) {
                    selected.add(middle);
                }
            }
            selected.add(dot);
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }

        private int middleOf(int a, int b) {
            int rowA = a / 3;
            int colA = a % 3;
            int rowB = b / 3;
            int colB = b % 3;
            // A dot lies exactly between two others only when both the row sum and the column sum
            // are even. 0 and 8 give 4, 0 and 2 give 1, while 0 and 5 give -1.
            if ((rowA + rowB) % 2 == 0 && (colA + colB) % 2 == 0) {
                return ((rowA + rowB) / 2) * 3 + (colA + colB) / 2;
            }
            return -1;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (!isEnabled()) {
                // Returning false while disabled lets the touches pass on, so a locked-out grid
                // ignores strokes.
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    removeCallbacks(clearRunnable);
                    selected.clear();
                    wrong = false;
                    drawing = true;
                    // Keeps a scrolling parent from taking over the stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    addDot(dotAt(event.getX(), event.getY()));
                    break;
                case MotionEvent.ACTION_MOVE:
                    addDot(dotAt(event.getX(), event.getY()));
                    break;
                case MotionEvent.ACTION_UP:
                    drawing = false;
                    // A stroke that touched no dot reports nothing and leaves the grid empty.
                    if (!selected.isEmpty()) {
                        StringBuilder pattern = new StringBuilder();
                        for (int dot : selected) {
                            pattern.append(dot);
                        }
                        onPatternDone(pattern.toString(), selected.size());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    clear();
                    break;
                default:
                    break;
            }
            // The position is stored for every action, so the trailing line follows the finger.
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cell = cellSize();
            int color = wrong ? 0xffe53935 : accent;
            // The line keeps the RGB of the dot colour with alpha 0xaa, so the path is drawn
            // semi-transparent.
            linePaint.setColor((0xaa << 24) | (color & 0x00ffffff));
            if (!selected.isEmpty()) {
                path.reset();
                path.moveTo(centerX(selected.get(0)), centerY(selected.get(0)));
                for (int i = 1; i < selected.size(); i++) {
                    path.lineTo(centerX(selected.get(i)), centerY(selected.get(i)));
                }
                if (drawing) {
                    path.lineTo(touchX, touchY);
                }
                canvas.drawPath(path, linePaint);
            }
            for (int dot = 0; dot < 9; dot++) {
                boolean on = selected.contains(dot);
                dotPaint.setColor(on ? color : textColor);
                // Joined dots are drawn at radius 0.12 of a cell, others at 0.06.
                canvas.drawCircle(centerX(dot), centerY(dot), cell * (on ? 0.12f : 0.06f), dotPaint);
            }
        }
    }
}
