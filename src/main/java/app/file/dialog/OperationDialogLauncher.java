/*
 * Implements DialogLauncher by starting the dialogs directly. Accredit requests go to
 * ActivityAccredit.start and progress requests to DialogProgress.start, and each argument is
 * passed through in the same order.
 */
package app.file.dialog;

import android.content.Context;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public class OperationDialogLauncher implements DialogLauncher {

    @Override
    public void showAccreditDialog(Context context, int action, OperationParam param) {
        ActivityAccredit.start(context, action, param);
    }

    @Override
    public void showProgressDialog(Context context, int id, int progress, int total, OperationParam param) {
        DialogProgress.start(context, id, progress, total, param);
    }
}
