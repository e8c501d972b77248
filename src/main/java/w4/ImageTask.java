package w4;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.file.FileAccess;
import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.file.dialog.DialogLauncher;
import app.file.dialog.OperationDialogLauncher;
import theme.TaskManager;
import x4.ImageTaskListener;

/**
 * A batch file operation over TaskItems, run by TaskManager on its worker thread. For each item
 * the task listener prepares it, the item runs its file operation and the listener hears the
 * outcome; the result listener then gets the count of successes on the main thread.
 * <p>
 * A failed item whose paths need a wider grant makes the task ask for it once, through the
 * dialog launcher, and run the item again when it is granted: the storage-access screen is used
 * only in force mode, the removable-volume screen whenever it is needed. A refusal cancels the
 * task. While the task runs longer than a moment, the launcher's progress screen shows it.
 */
public class ImageTask {
    /** Delay before the progress screen opens, so that quick tasks finish without it. */
    private static final long PROGRESS_DELAY_MILLIS = 500L;

    /** Receives the end of a task on the main thread. */
    public abstract static class ResultListener {

        /** Called with the data of the items that succeeded and their count. */
        public abstract void onComplete(List imageList, int success);
    }

    /** Hears an item whose file operation failed, on the worker thread, before the task listener. */
    public interface OnItemFailedListener {
        void onItemFailed(TaskItem taskItem);
    }

    /** Hears, on the main thread, that the user cancelled the task or refused it access. */
    public interface OnCancelListener {
        void onCancel();
    }

    private final Context context;
    private final List taskItems;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in one field so removeCallbacks finds the posted runnable. A new method reference would
     * be a different object and would not be removed.
     */
    private final Runnable showProgressAction = this::showProgress;
    private DialogLauncher dialogLauncher = new OperationDialogLauncher();
    private ImageTaskListener taskListener;
    private ResultListener resultListener;
    private OnItemFailedListener onItemFailedListener;
    private OnCancelListener onCancelListener;
    private int operationType;
    private boolean darkMode;
    private boolean forceMode;

    private int id;
    private OperationParam param;
    /**
     * These flags and counters are written on one thread and read on the other, hence volatile.
     */
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile boolean waitingForAccess;
    private volatile int doneCount;
    private volatile int totalCount;
    private volatile boolean accessGranted;
    private CountDownLatch accessLatch;
    private DialogProgress progressDialog;

    /**
     * The list is read when the task starts, so items may still be added after this call.
     */
    public ImageTask(Context context, List taskItems) {
        this.context = context;
        this.taskItems = taskItems;
    }

    /** Sets what opens the access and progress screens; null runs the task with no screens. */
    public ImageTask setDialogLauncher(DialogLauncher dialogLauncher) {
        this.dialogLauncher = dialogLauncher;
        return this;
    }

    public void setTaskListener(ImageTaskListener taskListener) {
        this.taskListener = taskListener;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setOnItemFailedListener(OnItemFailedListener onItemFailedListener) {
        this.onItemFailedListener = onItemFailedListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    /** Names the operation (an OperationParam constant); without it the first item decides. */
    public void setOperationParam(int operationType) {
        this.operationType = operationType;
    }

    /** Marks the task as started over a dark screen, so its screens use light bar icons. */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    /** In force mode a missing storage grant is asked for instead of letting items fail. */
    public void setForceMode(boolean forceMode) {
        this.forceMode = forceMode;
    }

    public int getId() {
        return id;
    }

    /**
     * Called by TaskManager on submit: takes the task id and fixes the operation parameters, with
     * full screen read from the window of the activity that started the task.
     */
    public void prepare(int id) {
        this.id = id;
        int type = operationType;
        // Zero means no operation was set. With no items the type stays 0.
        if (type == 0 && !taskItems.isEmpty()) {
            type = ((TaskItem) taskItems.get(0)).getOperationType();
        }
        param = new OperationParam(type, isFullScreen(context), darkMode);
    }

    /** Runs every item on the calling (worker) thread, then reports on the main thread. */
    public void run() {
        // A snapshot, so items added to the list after the run starts are not picked up and cannot
        // disturb the loop.
        List<TaskItem> items = new ArrayList<>(taskItems);
        List successData = new ArrayList();
        totalCount = items.size();
        doneCount = 0;
        // An empty task never schedules the progress screen.
        if (!items.isEmpty()) {
            mainHandler.postDelayed(showProgressAction, PROGRESS_DELAY_MILLIS);
        }
        // Access is asked for at most once per run. Later failures are simply reported as failed.
        boolean accessAsked = false;
        for (TaskItem item : items) {
            if (cancelled) {
                break;
            }
            if (taskListener != null) {
                taskListener.onItemPrepare(context, item);
            }
            boolean success = execute(item);
            if (!success && !accessAsked && dialogLauncher != null && !cancelled) {
                List<String> paths = item.getAccessPaths();
                boolean scope = FileAccess.needsScopeAccess(context, paths);
                // Reads as scope || (forceMode && needsAccess). A removable-volume need asks even
                // outside force mode.
                if (scope || forceMode && FileAccess.needsAccess(context, paths)) {
                    accessAsked = true;
                    if (requestAccess(scope)) {
                        // The item gets one retry after the grant. A second failure is final.
                        success = execute(item);
                    } else {
                        // A refusal stops the loop before the next item. This item is still
                        // reported as failed and counted as done.
                        cancelled = true;
                    }
                }
            }
            if (!success && onItemFailedListener != null) {
                onItemFailedListener.onItemFailed(item);
            }
            if (taskListener != null) {
                taskListener.onItemFinished(context, item, success);
            }
            if (success) {
                successData.add(item.getData());
            }
            // Only the worker thread writes this counter; the main thread only reads it, so the
            // plain increment needs no lock.
            doneCount++;
            mainHandler.post(this::publishProgress);
        }
        // Set before complete is posted, so a late showProgress or attachProgressDialog sees that
        // the task has ended.
        finished = true;
        int successCount = successData.size();
        mainHandler.post(() -> complete(successData, successCount));
    }

    /** Stops the task before its next item; the items done so far stay done. */
    public void cancel() {
        cancelled = true;
    }

    /** Answers a pending access request; called by the access screens on the main thread. */
    public void setAccessResult(boolean granted) {
        // The answer is stored before the latch opens, so the waiting worker reads the value that
        // belongs to this request.
        accessGranted = granted;
        // Read once into a local, so a null check and the countDown act on the same latch.
        CountDownLatch latch = accessLatch;
        if (latch != null) {
            latch.countDown();
        }
    }

    /**
     * Links the progress screen to the task and shows the current progress. Returns false when the
     * task has already ended, so the screen closes itself.
     */
    public boolean attachProgressDialog(DialogProgress dialog) {
        if (finished) {
            return false;
        }
        progressDialog = dialog;
        dialog.updateProgress(doneCount, totalCount);
        return true;
    }

    public void detachProgressDialog(DialogProgress dialog) {
        if (progressDialog == dialog) {
            progressDialog = null;
        }
    }

    private boolean execute(TaskItem item) {
        try {
            // The task's type is passed in, not the item's own, so a type set on the task applies
            // to every item.
            return item.execute(context, param.getOperationType());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Opens the access screen on the main thread and waits for its answer. The progress screen is
     * closed meanwhile and opens again afterwards.
     */
    private boolean requestAccess(boolean scope) {
        accessLatch = new CountDownLatch(1);
        accessGranted = false;
        // Keeps showProgress from opening the progress screen while the access screen is up.
        waitingForAccess = true;
        mainHandler.post(() -> {
            mainHandler.removeCallbacks(showProgressAction);
            if (progressDialog != null) {
                progressDialog.finish();
                progressDialog = null;
            }
            try {
                if (scope) {
                    ActivityScopeAccredit.start(context, id, param);
                } else {
                    dialogLauncher.showAccreditDialog(context, id, param);
                }
            } catch (RuntimeException e) {
                // A screen that cannot be opened counts as a refusal, so the worker is never left
                // waiting.
                setAccessResult(false);
            }
        });
        try {
            // Blocks the worker with no timeout until setAccessResult is called.
            accessLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and treats the interruption as a refusal.
            Thread.currentThread().interrupt();
            accessGranted = false;
        }
        waitingForAccess = false;
        // The progress screen reopens only after the usual delay, and only if the task is still
        // running.
        mainHandler.postDelayed(showProgressAction, PROGRESS_DELAY_MILLIS);
        return accessGranted;
    }

    private void showProgress() {
        if (finished || waitingForAccess || progressDialog != null || dialogLauncher == null) {
            return;
        }
        try {
            dialogLauncher.showProgressDialog(context, id, doneCount, totalCount, param);
        } catch (RuntimeException ignored) {
            // The task goes on without its progress screen.
        }
    }

    private void publishProgress() {
        if (progressDialog != null && !finished) {
            progressDialog.updateProgress(doneCount, totalCount);
        }
    }

    private void complete(List successData, int successCount) {
        mainHandler.removeCallbacks(showProgressAction);
        if (progressDialog != null) {
            progressDialog.updateProgress(-1, -1);
            progressDialog = null;
        }
        TaskManager.getInstance().removeTask(this);
        // The cancel listener runs before the result listener, and the result listener still gets
        // the items that succeeded before the cancel.
        if (cancelled && onCancelListener != null) {
            onCancelListener.onCancel();
        }
        if (resultListener != null) {
            resultListener.onComplete(successData, successCount);
        }
    }

    private static boolean isFullScreen(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Window window = ((Activity) context).getWindow();
        if (window == null) {
            return false;
        }
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            return true;
        }
        View decor = window.peekDecorView();
        // peekDecorView does not create the decor view, so a window without one counts as not full
        // screen unless the window flag is set.
        return decor != null && (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }
}
