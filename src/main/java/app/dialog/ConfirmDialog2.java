/*
 * A two-button yes/no dialog anchored at the bottom of the screen. Each button closes the dialog
 * first and then calls the matching ConfirmListener method, if a listener was given.
 */
package app.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

public class ConfirmDialog2 extends BaseDialog {

    public interface ConfirmListener {
        void onPositive();
        void onNegative();
    }

    private final ConfirmListener listener;

    public ConfirmDialog2(BaseActivity host, ConfirmListener listener) {
        super(host);
        this.listener = listener;
    }

    /**
     * dismiss runs before the callback, so the listener always finds the dialog already closed.
     */
    private void onPositiveClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onPositive();
        }
    }

    private void onNegativeClick(View v) {
        dismiss();
        if (listener != null) {
            listener.onNegative();
        }
    }

    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutConfirm, null);
        // Both buttons are wired to private methods through method references, so the dialog
        // itself does not implement a click interface.
        root.findViewById(ResourceIds2.confirmPositive).setOnClickListener(this::onPositiveClick);
        root.findViewById(ResourceIds2.confirmNegative).setOnClickListener(this::onNegativeClick);
        return root;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER | Gravity.BOTTOM;
    }
}
