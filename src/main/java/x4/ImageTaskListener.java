package x4;

import android.content.Context;

import w4.TaskItem;

/**
 * Hears each item of an ImageTask on the task's worker thread: before its file operation (to set
 * the target path) and after it (to update the stores when it succeeded).
 */
public interface ImageTaskListener {

    /** Called before the item's file operation runs. */
    void onItemPrepare(Context context, TaskItem taskItem);

    /** Called after the item's file operation, with whether it succeeded. */
    void onItemFinished(Context context, TaskItem taskItem, boolean success);
}
