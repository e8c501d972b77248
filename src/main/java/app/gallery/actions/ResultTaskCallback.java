/*
 * Result listener for restore tasks: it reports to the optional callback whether any item was
 * restored, shows a success or failure toast, and on success posts the same change event (code 10)
 * that trashImagesInternal posts when every selected item was private.
 */
package app.gallery.actions;

import app.resources.ResourceIds3;

import com.prisario.gallery.base.BaseActivity;

import util.ToastUtil;

import java.util.List;

import event.DataChangeEvent;
import event.EventBus;

import w4.ImageTask;

class ResultTaskCallback extends ImageTask.ResultListener {
    /**
     * May be null, in which case only the toast and event run.
     */
    final MediaActions.ResultCallback callback;
    final BaseActivity activity;

    ResultTaskCallback(MediaActions.ResultCallback callback, BaseActivity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void onComplete(List imageList, int success) {
        if (callback != null) {
            callback.onResult(success > 0);
        }
        // Counts only items the task handled; private items restored directly beforehand are not
        // included.
        if (success > 0) {
            ToastUtil.show(activity, ResourceIds3.restore_success);
            EventBus.getInstance().post(DataChangeEvent.of(10));
        } else {
            ToastUtil.show(activity, ResourceIds3.restore_failed);
        }
    }
}
