/*
 * Keeps one system registration for locale changes, shared by every screen that calls register and
 * held while any registered entry remains. Screens are held as weak references; the first register
 * call registers this receiver on the application context through DeviceUtils, and unregister
 * drops it from the system once the list is empty. On a change, onReceive resets the date formats
 * and then applies the locale to each screen still alive.
 */
package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.gallery.actions.DateFormatter2;
import app.locale.LocaleUtil;

import util.DeviceUtils;

/**
 * Re-applies the app's language when the system language changes: date formats are reset and
 * every screen that registered is rebuilt in the app's language (LocaleUtil may hold the rebuild
 * back, e.g. while an app lock is on).
 */
public class LocaleChangeReceiver extends BroadcastReceiver {

    private static volatile LocaleChangeReceiver instance;

    /**
     * Weak references keep this singleton from holding a closed screen alive; cleared entries are
     * skipped in onReceive and pruned in unregister.
     */
    private final List<WeakReference<Context>> contexts = new ArrayList<>();
    private Context appContext;

    private LocaleChangeReceiver() {
    }

    public static LocaleChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (LocaleChangeReceiver.class) {
                if (instance == null) {
                    instance = new LocaleChangeReceiver();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Context context) {
        contexts.add(new WeakReference<>(context));
        // A non-null appContext means the system registration already exists, so later screens
        // only join the list.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
        DeviceUtils.registerReceiver(appContext, this, filter, true);
    }

    public synchronized void unregister(Context context) {
        Iterator<WeakReference<Context>> iterator = contexts.iterator();
        while (iterator.hasNext()) {
            Context registered = iterator.next().get();
            // Every entry for this context is removed, so a screen registered twice is undone by a
            // single unregister; cleared references are dropped on the same pass.
            if (registered == null || registered == context) {
                iterator.remove();
            }
        }
        // The system registration stays while any entry remains, including cleared references that
        // no unregister call has pruned yet.
        if (contexts.isEmpty() && appContext != null) {
            try {
                appContext.unregisterReceiver(this);
            } catch (IllegalArgumentException ignored) {
                // was not registered with the system
            }
            appContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            return;
        }
        DateFormatter2.reset();
        // Live screens are copied under the lock so that applyLocale runs outside it and a
        // register or unregister during a rebuild cannot change the list being walked.
        List<Context> targets = new ArrayList<>();
        synchronized (this) {
            for (WeakReference<Context> reference : contexts) {
                Context registered = reference.get();
                if (registered != null) {
                    targets.add(registered);
                }
            }
        }
        // With no live screen left, the application context still gets the locale.
        if (targets.isEmpty()) {
            LocaleUtil.applyLocale(context.getApplicationContext());
        }
        for (Context target : targets) {
            LocaleUtil.applyLocale(target);
        }
    }
}
