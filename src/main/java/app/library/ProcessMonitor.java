/*
 * Keeps one lazily created monitor per process. Its init runs only on the first call: it reads the
 * process name, counts the process as main when that name equals the package name, and installs a
 * default uncaught-exception handler that logs the thread name, process name and pid, then passes
 * the error to whatever handler was set before.
 */
package app.library;

import android.app.Application;
import android.os.Build;
import android.os.Process;

import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import util.DebugLog;

/**
 * Watches the app process: learns whether it is the main process and writes any uncaught crash to
 * the log (with the thread and process it happened in) before the default handler ends the
 * process.
 */
public class ProcessMonitor {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ProcessMonitor instance;

    private String processName;
    private boolean mainProcess = true;
    private boolean started;

    private ProcessMonitor() {
    }

    public static ProcessMonitor getInstance() {
        if (instance == null) {
            synchronized (ProcessMonitor.class) {
                if (instance == null) {
                    instance = new ProcessMonitor();
                }
            }
        }
        return instance;
    }

    /** Starts watching; later calls do nothing. */
    public synchronized void init(Application application) {
        if (started) {
            return;
        }
        started = true;
        processName = readProcessName();
        // A name that cannot be read counts as the main process.
        mainProcess = processName == null || processName.equals(application.getPackageName());
        // Captured before replacing it, so the earlier handler still runs after logging; with
        // none, the crash is only logged.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            DebugLog.e("ProcessMonitor", new RuntimeException("Crash in thread " + thread.getName()
                    + " of process " + processName + " (" + Process.myPid() + ")"
                    + (mainProcess ? "" : ", not the main process"), error));
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    private static String readProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        // Before API 28 the name is read from cmdline, up to the first zero byte and at most 256
        // bytes.
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            // At end of file read returns -1, so end stays 0 and the result is null.
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
