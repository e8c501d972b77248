/*
 * Contract for opening the accredit dialog and the progress dialog for a context, an id and
 * options.
 */
package app.file.dialog;

import android.content.Context;

import com.prisario.file.entity.OperationParam;

public interface DialogLauncher {

    void showAccreditDialog(Context context, int id, OperationParam param);

    void showProgressDialog(Context context, int id, int total, int current, OperationParam param);
}
