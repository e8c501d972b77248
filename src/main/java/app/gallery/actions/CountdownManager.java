/*
 * Runs one shared 30-second countdown that reports each elapsed second and the expiry to
 * registered listeners. startTimer stores its start moment through SettingsStore, so that a later
 * resumeTimer can build a timer for whatever is left of the 30 seconds. The TickCountdown
 * callbacks update secondsLeft, and on expiry they clear the stored moment.
 */
package app.gallery.actions;

import android.os.CountDownTimer;
import android.os.SystemClock;

import a7.CounterStore;

import java.util.ArrayList;
import java.util.List;

public class CountdownManager {

    private TickCountdown timer;
    /**
     * Length in ms that the current timer was built with; 30000 marks a full-length timer, which
     * startTimer may reuse.
     */
    private long remainingMillis;

    public interface CountdownListener {
        void onSecondTick(long secondsLeft);
        void onExpired();
    }

    private static CountdownManager instance;

    private long secondsLeft = 30;
    private boolean running = false;

    private List<CountdownListener> listeners;

    /**
     * Creates the one shared instance lazily, on the first call.
     */
    public static CountdownManager getInstance() {
        if (instance == null) instance = new CountdownManager();
        return instance;
    }

    public void addListener(CountdownListener listener) {
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    /**
     * Leaves secondsLeft and the stored start moment as they are, so resumeTimer can later
     * continue from that moment.
     */
    public void stopTimer() {
        if (this.timer != null) {
            this.running = false;
            this.timer.cancel();
        }
    }

    public void resumeTimer() {
        long ts = SettingsStore.getInstance().getPrivacyLockTime();
        // Milliseconds since startTimer stored ts; both values are on the elapsedRealtime clock.
        long msRemainLocked = SystemClock.elapsedRealtime() - ts;
        // Example: a start 12,500 ms ago gives remainingMillis 17,500. With no stored time (0), or
        // with 30 s or more gone, a full-length timer is built and the counter is reset instead.
        if (ts != 0 && msRemainLocked > 0 && msRemainLocked < 30000) {
            remainingMillis = 30000 - msRemainLocked;
        } else {
            remainingMillis = 30000;
            CounterStore.getInstance().setCount(0);
        }
        // A full-length timer is built here but left stopped; startTimer later reuses it and
        // starts it.
        timer = new TickCountdown(remainingMillis, 1000);
        //start timer automatically if previous one still not reach zero
        if (remainingMillis != 30000) {
            // Continuing the example, 29 - 12500 / 1000 = 29 - 12 = 17 seconds left.
            secondsLeft = 29 - (msRemainLocked / 1000);
            running = true;
            timer.start();
        }
    }

    public void removeListener(CountdownListener listener) {
        if (listeners != null) listeners.remove(listener);
    }

    public void startTimer() {
        // Reuses an unstarted full-length timer, for example the one resumeTimer built; any other
        // timer is replaced by a new full-length one.
        if (timer == null || remainingMillis != 30000) {
            remainingMillis = 30000;
            timer = new TickCountdown(remainingMillis, 1000);
        }
        secondsLeft = 30;
        running = true;
        timer.start();
        SettingsStore.getInstance().setPrivacyLockTime(SystemClock.elapsedRealtime());
    }

    class TickCountdown extends CountDownTimer {
        public TickCountdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Clearing the stored start moment makes the next resumeTimer build a full-length
            // timer and reset the counter.
            SettingsStore.getInstance().setPrivacyLockTime(0);
            if (listeners != null) {
                for (CountdownListener listener : listeners) {
                    listener.onExpired();
                }
                // Reset only when a listener list exists, which matches onTick, where the count
                // moves only in that case.
                secondsLeft = 30;
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (listeners != null) {
                // Without a listener list the count does not advance, so secondsLeft only tracks
                // time while listeners are attached.
                secondsLeft--;
                for (CountdownListener listener : listeners) {
                    listener.onSecondTick(secondsLeft);
                }
            }
        }
    }
}
