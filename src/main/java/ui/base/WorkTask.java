/*
 * Runs a fragment's doInBackground on the background executor and posts the result to the UI
 * thread as a ResultTask.
 */
package ui.base;

import android.app.Activity;

class WorkTask implements Runnable {
    final BaseActivityFragment fragment;
    final Object input;

    WorkTask(BaseActivityFragment fragment, Object input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void run() {
        // Detachment is checked before and after the work, so no work starts and no result is
        // posted once onDestroyView has run. A null activity also drops the result.
        if (fragment.isViewDetached()) return;
        Object result = fragment.doInBackground(input);
        if (fragment.isViewDetached()) return;

        Activity activity = fragment.activity;
        if (activity != null) {
            activity.runOnUiThread(new ResultTask(this, result));
        }
    }
}
