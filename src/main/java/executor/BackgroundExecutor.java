package executor;

import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs work off the main thread: a small shared pool for general work, a serial queue for work
 * that must finish in submission order, and a separate pool for disk writes so they do not wait
 * behind long loads.
 */
public class BackgroundExecutor implements Executor {

    /**
     * Volatile so that a thread reading a non-null instance sees it fully built under the
     * double-checked lock.
     */
    private static volatile BackgroundExecutor instance;

    /**
     * Cores minus one, kept between 2 and 4: 8 cores give 4 threads, 2 cores give 2.
     */
    private static final int POOL_SIZE = Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4));

    private static final ExecutorService POOL = newPool("bg", POOL_SIZE);
    private static final ExecutorService SERIAL = newPool("bg-serial", 1);
    private static final ExecutorService IO = newPool("bg-io", 2);

    private BackgroundExecutor() {
    }

    public static BackgroundExecutor getInstance() {
        if (instance == null) {
            synchronized (BackgroundExecutor.class) {
                if (instance == null) {
                    instance = new BackgroundExecutor();
                }
            }
        }
        return instance;
    }

    /** Runs the task on the shared pool. */
    @Override
    public void execute(Runnable task) {
        POOL.execute(task);
    }

    /** The shared pool for general background work. */
    public static ExecutorService getExecutor() {
        return POOL;
    }

    /** A single worker: tasks run one at a time, in the order they were submitted. */
    public static ExecutorService getSerialExecutor() {
        return SERIAL;
    }

    /** The pool for saving to disk and the app's database. */
    public static ExecutorService getIoExecutor() {
        return IO;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static ExecutorService newPool(String name, int threads) {
        // Core size equals max size and the queue is unbounded, so the pool never grows; extra
        // tasks wait in order.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), new NamedThreadFactory(name));
        // Idle threads end after 30 seconds, so unused pools hold none; SERIAL still never runs
        // two tasks at once.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static final class NamedThreadFactory implements ThreadFactory {
        private final String name;
        private final AtomicInteger count = new AtomicInteger();

        NamedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the process alive.
            thread.setDaemon(true);
            // Slightly below normal priority, so the main thread wins when both compete.
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    }
}
