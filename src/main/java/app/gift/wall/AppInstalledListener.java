/*
 * Watches a package count reported through AppContext and turns package-change listening on and
 * off with it. When the active plus pending count rises from zero, it asks the gift data source
 * for an update and registers a receiver for package added and removed broadcasts. When the count
 * falls back to zero, it unregisters that receiver. The receiver passes the package of each
 * broadcast that carries data, and whether it was added, to the same data source. The single
 * shared INSTANCE keeps the receiver, the context and the last count between calls.
 */
package app.gift.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import debug.DebugConfig;

import util.AppContext;
import util.DeviceUtils;

import appwall.AppWallManager;

public class AppInstalledListener implements AppContext.PackageMonitorListener {
    /**
     * Single shared instance, since the constructor is private.
     */
    public static final AppInstalledListener INSTANCE = new AppInstalledListener();
    private int installedCount;
    private boolean firstRun = true;
    private Context context;
    private PackageChangeReceiver receiver;

    private AppInstalledListener() {
    }

    @Override
    public void onPackageCountChanged(AppContext.PackageStatus status) {
        // For example, 1 active and 0 pending gives 1; going from a stored 0 to 1 takes the
        // registration branch, while going from 1 to 2 only stores the new count.
        int count = status.getActiveCount() + status.getPendingCount();
        int prevCount = installedCount;
        if (prevCount != count) {
            if (prevCount == 0 && count > 0) {
                if (DebugConfig.isDebug()) {
                    Log.e("AppInstalledListener", "checkUpdate");
                }
                GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
                dataSource.checkUpdate();
                if (receiver == null) {
                    receiver = new PackageChangeReceiver();
                }
                if (context == null) {
                    // The application context is kept, and the same context is used later to
                    // unregister the receiver.
                    context = status.getContext().getApplicationContext();
                }
                IntentFilter filter = new IntentFilter();
                // Package broadcasts carry a package: URI, so the filter needs this data scheme to
                // match them.
                filter.addDataScheme("package");
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                DeviceUtils.registerReceiver(context, receiver, filter, true);
                // The first registration skips the install-state check; later registrations
                // recheck it, since packages may have changed while no receiver was registered.
                if (firstRun) {
                    firstRun = false;
                } else {
                    dataSource.checkGiftInstallState();
                }
                if (DebugConfig.isDebug()) {
                    Log.e("AppInstalledListener", "registerReceiver");
                }
            } else if (prevCount > 0 && count == 0) {
                PackageChangeReceiver prevReceiver = receiver;
                if (prevReceiver != null) {
                    if (context != null) {
                        context.unregisterReceiver(prevReceiver);
                        if (DebugConfig.isDebug()) {
                            Log.e("AppInstalledListener", "unregisterReceiver");
                        }
                    }
                }
            }
            installedCount = count;
        }
    }

    private static class PackageChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String dataString = intent.getDataString();
                if (dataString != null) {
                    // A data string of "package:a.b.c" yields "a.b.c"; a string without the prefix
                    // is used as it is.
                    String packageName = dataString.startsWith("package:") ? dataString.substring("package:".length()) : dataString;
                    // Any action other than PACKAGE_ADDED, such as PACKAGE_REMOVED, counts as not
                    // installed.
                    boolean installed = "android.intent.action.PACKAGE_ADDED".equals(intent.getAction());
                    GiftDataSource dataSource = AppWallManager.getInstance().getDataSource();
                    dataSource.onGiftInstallStateChanged(packageName, installed);
                }
            }
        }
    }
}
