/*
 * Debounces refresh requests and runs the listener's onRefresh on BackgroundExecutor, one task at
 * a time. scheduleRefresh posts a delayed message to a Handler on the constructing thread's
 * looper, and that message calls requestRefresh. A request that arrives while a task is running
 * sets pending, and consumePending turns it into a fresh schedule.
 */
package app.album;

import executor.BackgroundExecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DelayedRefresher {
    private final RefreshListener listener;
    private RefreshTask task;
    private final Handler handler;
    private boolean pending;

    public interface RefreshListener {
        void onRefresh();
    }

    public class RefreshTask implements Runnable {
        /**
         * This is 0 until the executor starts the task, 1 while onRefresh runs, and 2 after
         * onRefresh returns.
         */
        private int state = 0;

        public int getState() {
            return this.state;
        }

        @Override
        public void run() {
            this.state = 1;
            listener.onRefresh();
            this.state = 2;
        }
    }

    private void requestRefresh() {
        if (this.task == null || task.getState() == 2) {
            this.task = new RefreshTask();
            BackgroundExecutor.getInstance().execute(this.task);
            return;
        }
        // A request at state 0 is dropped, because the queued task will still run.
        if (this.task.getState() == 1) {
            this.pending = true;
        }
    }

    public DelayedRefresher(RefreshListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                requestRefresh();
            }
        };
    }

    public boolean consumePending() {
        if (this.pending) {
            scheduleRefresh();
            this.pending = false;
            return true;
        }
        return false;
    }

    public void scheduleRefresh() {
        if (this.handler != null) {
            // Removing the earlier message first makes calls within 500 ms collapse into one
            // refresh, timed from the last call.
            this.handler.removeMessages(0);
            this.handler.sendEmptyMessageDelayed(0, 500);
        }
    }
}
