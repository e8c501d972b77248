/*
 * Bottom sheet with confirm, cancel and close buttons that reports a press to an OptionListener
 * and then closes itself. The cancel button is bound but hidden. The two factory methods differ
 * only in the flags they store in the arguments, and createContentView reads those flags back into
 * fields before inflating the layout.
 */
package app.dialog2;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import com.prisario.photoeditor.base.BaseActivity;

import ui.base.BottomSheetBaseFragment;

public class OptionDialog extends BottomSheetBaseFragment<BaseActivity> implements View.OnClickListener {

    private OptionListener listener;
    private boolean nativeAd;
    private boolean draftOption;


    public static OptionDialog newInstance() {
        // Both flags are false.
        return createWithArgs(false, false);
    }

    /**
     * Sets the native-ad flag and passes draftOption through unchanged.
     */
    public static OptionDialog newInstanceWithNativeAd(boolean draftOption) {
        return createWithArgs(true, draftOption);
    }

    private static OptionDialog createWithArgs(boolean nativeAd, boolean draftOption) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_native_ad", nativeAd);
        bundle.putBoolean("key_draft_option", draftOption);
        OptionDialog optionDialog = new OptionDialog();
        optionDialog.setArguments(bundle);
        return optionDialog;
    }

    @Override
    protected boolean isSheetHideable() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        if (getArguments() != null) {
            nativeAd = getArguments().getBoolean("key_native_ad");
            draftOption = getArguments().getBoolean("key_draft_option");
        }
        View view = LayoutInflater.from(getContext()).inflate(ResourceIdsPrimary.dialog_option, null);
        view.findViewById(ViewIds.option_confirm).setOnClickListener(this);
        view.findViewById(ViewIds.option_cancel).setOnClickListener(this);
        view.findViewById(ViewIds.option_close).setOnClickListener(this);
        // Cancel is hidden right after its listener is set, so only confirm and close can be
        // pressed.
        view.findViewById(ViewIds.option_cancel).setVisibility(View.GONE);
        return view;
    }

    public int getWindowWidth() {
        // -1 is the value of the MATCH_PARENT layout constant.
        return -1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.option_confirm) {
            // The listener is optional. With none set, confirm still closes the sheet.
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == ViewIds.option_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        // Close matches neither branch, so it only dismisses and makes no callback.
        dismiss();

    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.WHITE);
    }

    /**
     * The listener is held only in this field, not in the arguments.
     */
    public void setListener(OptionListener listener) {
        this.listener = listener;
    }
}
