/*
 * Shows a confirmation dialog whose positive-button callback is passed through a ViewModel kept in
 * the activity's ViewModelStore rather than through the fragment itself. show() stores the
 * listener and returns a new fragment that is not yet displayed. onCreateView later fetches the
 * same ViewModel from the activity, copies the listener into a field, inflates the message layout
 * and wires both buttons. Positive runs the listener, if any, and then dismisses; negative only
 * dismisses.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.prisario.base.activity.BActivity;

import com.prisario.base.activity.BaseDialogFragment;

import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

public class ConfirmDialog3 extends BaseDialogFragment {

  private View.OnClickListener positiveListener;

  /**
   * Only one listener is held per activity store, so a second call replaces the first. The
   * returned fragment still has to be shown by the caller.
   */
  public static ConfirmDialog3 show(BActivity activity,
      View.OnClickListener listener) {
    final ListenerViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(),
        ViewModelProvider.AndroidViewModelFactory
        .getInstance(activity.getApplication())).get(ListenerViewModel.class);
    viewModel.setListener(listener);
    return new ConfirmDialog3();
  }

  private void onPositiveClick(View v) {
    if (positiveListener != null) {
      positiveListener.onClick(v);
    }
    // Dismiss is called after the listener, so the listener runs while the dialog is still open.
    dismiss();
  }

  private void onNegativeClick(View view) {
    dismiss();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    final ListenerViewModel viewModel = new ViewModelProvider(activity.getViewModelStore(),
        ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication()))
        .get(ListenerViewModel.class);
    positiveListener = viewModel.getListener();
    View inflate = inflater.inflate(ResourceIdsPrimary.dialogMessage, null);
    ((TextView) inflate.findViewById(ResourceIds2.messageText))
        .setText(activity.getString(ResourceIds3.confirmMessage));
    inflate.findViewById(ResourceIds2.positiveButton)
        .setOnClickListener(this::onPositiveClick);
    inflate.findViewById(ResourceIds2.negativeButton)
        .setOnClickListener(this::onNegativeClick);
    return inflate;
  }

  @Override
  public int getBackgroundColor() {
    return 0xff1D1F24;
  }

  public static class ListenerViewModel extends ViewModel {

    View.OnClickListener listener;

    public View.OnClickListener getListener() {
      return listener;
    }

    public void setListener(View.OnClickListener listener) {
      this.listener = listener;
    }
  }
}
