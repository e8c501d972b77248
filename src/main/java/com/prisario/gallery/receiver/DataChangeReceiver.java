package com.prisario.gallery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import data.CursorMapper;
import util.DeviceUtils;

/**
 * Reloads the media when storage is mounted or removed and when the system media scanner finished
 * a scan. Registered at run time by the main screen; several registrations share one system
 * registration on the application context.
 */
public class DataChangeReceiver extends BroadcastReceiver {

    private static volatile DataChangeReceiver instance;

    private Context appContext;
    /**
     * Count of register calls not yet matched by unregister. Only the first call registers with
     * the system, and only the last matching unregister removes that registration.
     */
    private int registrations;

    private DataChangeReceiver() {
    }

    public static DataChangeReceiver getInstance() {
        if (instance == null) {
            synchronized (DataChangeReceiver.class) {
                if (instance == null) {
                    instance = new DataChangeReceiver();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Context context) {
        registrations++;
        if (registrations > 1) {
            return;
        }
        // The application context is kept, so the single registration does not depend on the
        // screen that made the first call.
        appContext = context.getApplicationContext();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Media broadcasts carry the volume as a file: URI. Without this data scheme the filter
        // would match none of them.
        filter.addDataScheme("file");
        DeviceUtils.registerReceiver(appContext, this, filter, true);
    }

    public synchronized void unregister(Context context) {
        // An unmatched unregister is ignored, so the count never drops below zero.
        if (registrations == 0) {
            return;
        }
        registrations--;
        if (registrations == 0 && appContext != null) {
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
        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)) {
            // New files may be in the store now; a refresh picks them up.
            CursorMapper.getInstance().refresh();
        } else if (action != null) {
            // A volume came or went: the media list is rebuilt.
            CursorMapper.getInstance().reload();
        }
    }
}
