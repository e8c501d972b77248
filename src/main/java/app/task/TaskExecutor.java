package app.task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks one after another on a single background thread. Each task carries a bit mask of
 * cancel groups: a newly queued task cancels every earlier task (queued or running) whose mask is
 * a subset of its own, so a newer prepare supersedes an older one and a stop supersedes pending
 * seeks. A mask of -1 marks a task that neither cancels others nor is cancelled.
 */
public class TaskExecutor {

    /**
     * A daemon thread never keeps the process alive, and the single thread runs tasks strictly in
     * the order they were queued.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TaskExecutor");
        thread.setDaemon(true);
        return thread;
    });

    /** Tasks queued or running, oldest first; guarded by {@code this}. */
    private final List<Task> active = new ArrayList<>();

    /**
     * Queues the task after cancelling the earlier tasks it supersedes.
     */
    public void execute(Task task) {
        synchronized (this) {
            if (task.mask != -1) {
                for (Task earlier : active) {
                    // Subset test, for example: earlier mask 0b01 against new mask 0b11 gives 0b01
                    // & ~0b11 = 0, so the earlier task is cancelled. Earlier 0b10 against new 0b01
                    // gives 0b10, so it survives. A mask of 0 is a subset of every mask.
                    if (earlier.mask != -1 && (earlier.mask & ~task.mask) == 0) {
                        earlier.cancelled = true;
                    }
                }
            }
            // The task is added under the same lock as the scan, so a task queued concurrently
            // sees it and can cancel it before it starts.
            active.add(task);
        }
        executor.execute(() -> {
            try {
                if (!task.isCancelled()) {
                    task.runTask();
                }
            } finally {
                // Removal sits in finally, so a task that throws or was skipped still leaves the
                // active list.
                synchronized (TaskExecutor.this) {
                    active.remove(task);
                }
            }
        });
    }

    /**
     * One unit of work. A task that was superseded before it started is skipped; one that is
     * superseded while running sees {@link #isCancelled()} turn true and may stop early.
     */
    public abstract static class Task {
        private final int mask;
        private volatile boolean cancelled;

        /**
         * @param mask the task's cancel groups, or -1 for a task outside every group
         */
        public Task(int mask) {
            this.mask = mask;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        protected abstract void runTask();
    }
}
