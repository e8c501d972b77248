package session;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;

/**
 * The user's account session and the app-wall switch of the Settings screen. The account service
 * itself is an outside service that this build does not include, so a login attempt leaves the
 * user logged out; listeners still hear the resulting state.
 */
public class SessionManager {

    private static final String PREFS = "session";
    private static final String KEY_ENABLED = "app_wall_enabled";

    /**
     * volatile, so double-checked locking never hands out a half-built instance.
     */
    private static volatile SessionManager instance;

    private final List<SessionListener> listeners = new ArrayList<>();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called by the main screen when it is created (or re-created): the listeners hear the session
     * state.
     */
    public void attach(Activity activity, Bundle savedInstanceState) {
        dispatch();
    }

    /** Whether the app wall is switched on in Settings (off until the user turns it on). */
    public boolean isEnabled() {
        return prefs().getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        // apply() writes to disk in the background. isEnabled() sees the new value at once through
        // the in-memory preferences.
        prefs().edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    /**
     * Starts a login. Without the outside account service there is nothing to log in to, so the
     * session stays logged out and the listeners are told so.
     */
    public void login(Activity activity) {
        dispatch();
    }

    /**
     * Adds a listener for the screen {@code owner}; it hears the current state at once and every
     * change after, until the screen is destroyed.
     */
    public void addListener(Activity owner, SessionListener listener) {
        // The list has its own lock. Adding, removing and dispatching can come from different
        // threads.
        synchronized (listeners) {
            listeners.add(listener);
        }
        // Only screens that are a LifecycleOwner are removed on destroy. A listener added for any
        // other screen stays until the process ends.
        if (owner instanceof LifecycleOwner) {
            ((LifecycleOwner) owner).getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    synchronized (listeners) {
                        listeners.remove(listener);
                    }
                }
            });
        }
        // The first call runs on the caller's thread, outside the lock.
        listener.onSessionChanged(currentState());
    }

    /** Always logged out: nothing in this build can log the user in. */
    private SessionState currentState() {
        // A new state object on every call. No listener shares one with another dispatch.
        return new SessionState(false);
    }

    private void dispatch() {
        SessionState state = currentState();
        List<SessionListener> copy;
        synchronized (listeners) {
            // Copies under the lock and calls outside it. A listener can then add or remove
            // listeners during dispatch, and no callback runs while the lock is held.
            copy = new ArrayList<>(listeners);
        }
        for (SessionListener listener : copy) {
            listener.onSessionChanged(state);
        }
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Hears the session state. */
    public interface SessionListener {
        void onSessionChanged(SessionState state);
    }
}
