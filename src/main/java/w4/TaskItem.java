package w4;

import android.content.Context;

import java.util.List;

/**
 * One unit of an ImageTask: the data it works on (read back by the task listeners) and the file
 * operation the worker thread runs for it.
 */
public abstract class TaskItem {
    /**
     * Fixed for the item's lifetime. Operations change fields of this object rather than replace
     * it, so listeners see the updated target path.
     */
    private final Object data;

    protected TaskItem(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    /** The operation this item stands for when the task does not name one. */
    abstract int getOperationType();

    /** Paths the operation writes to; used to decide whether the task must ask for access. */
    abstract List<String> getAccessPaths();

    /** Runs the file operation on the worker thread and tells whether it succeeded. */
    abstract boolean execute(Context context, int operationType);
}
