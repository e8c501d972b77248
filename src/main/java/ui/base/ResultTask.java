/*
 * Delivers a WorkTask's result to the fragment on the UI thread, and drops it if the fragment's
 * view was destroyed after the background work finished.
 */
package ui.base;

class ResultTask implements Runnable {
    final WorkTask task;
    final Object result;

    ResultTask(WorkTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (task.fragment.isViewDetached()) return;
        task.fragment.onResult(task.input, result);
    }
}
