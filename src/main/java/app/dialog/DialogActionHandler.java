/*
 * Answers a host dialog request by building a titled dialog with an inflated content view. The
 * positive button closes the dialog and then runs the given Runnable; the negative button only
 * closes it.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import ui.DialogBuilder;

import host.DialogHost;

public class DialogActionHandler implements DialogHost.DialogCallback {
  /**
   * The dialog is dismissed before the runnable runs, so the action starts with the dialog already
   * closed; which is not used.
   */
  private static void runAndDismiss(Runnable runnable, DialogInterface dialog, int which) {
    dialog.dismiss();
    runnable.run();
  }

  private static void dismissOnly(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  @Override
  public void showDialog(Activity activity, Runnable runnable) {
    final DialogBuilder.Builder builder = GalleryDialogs
        .createViewDialogBuilder(activity);
    builder.title = activity.getString(ResourceIds3.actionDialogTitle);
    builder.contentView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.dialogActionContent,
        null);
    builder.positiveListener = (dialog, which) -> runAndDismiss(runnable, dialog, which);
    builder.negativeListener = (dialog, which) -> dismissOnly(dialog, which);
    DialogBuilder.show(activity, builder);
  }
}
