/*
 * Shows a full-width dialog that closes itself shortly after it appears. show posts one shared
 * dismiss task to the TimerManager singleton, and the dismiss listener set up in createContentView
 * removes that same task, so the timer is cancelled once the dialog closes. Tapping the action
 * button closes the dialog. It then either opens the limit dialog for one of the supplied options
 * or opens privacy settings, depending on DefaultValues.defaultHideVideo.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;

import base.BaseDialog;

import option.ActionOption;

import util.DensityUtil;
import app.util.TimerManager;

import app.gallery.actions.DefaultValues;
import app.resources.Layouts;
import app.resources.ViewIds;

public class AutoDismissDialog extends BaseDialog {


    /**
     * Created once per dialog so postDelayed and removeCallbacks get the same Runnable instance; a
     * new lambda in each call would not match in removeCallbacks.
     */
    private final Runnable dismissTask;

    public AutoDismissDialog(Context context) {
        super(context);
        dismissTask = () -> dismissIfShowing();
    }

    private void onActionClicked(View view) {
        ActionOption targetItem;
        // Any exception from dismiss is only printed, so the follow-up dialog or settings screen
        // still opens.
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Picks the option to pass on: the third entry when there are at least three, otherwise
        // the first, or null for a null or empty array. With two options this gives items[0],
        // while setOptions made items[1] current.
        if (items != null) {
            if (items.length >= 3) {
                targetItem = items[2];
            } else {
                targetItem = items.length >= 1 ? items[0] : null;
            }
        } else {
            targetItem = null;
        }
        if (DefaultValues.defaultHideVideo) {
            // context is cast to BaseActivity, so this dialog must be built with such an activity.
            GalleryDialogs.showLimitDialog((BaseActivity) context, targetItem);
        } else {
            GalleryDialogs.openPrivacySettings((BaseActivity) context);
        }
    }

    private void onDismissed(DialogInterface dialogInterface) {
        TimerManager.getInstance().removeCallbacks(dismissTask);
    }

    private void dismissIfShowing() {
        try {
            // Checked because the timer can fire after the user has already closed the dialog.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getVerticalOffset() {
        return DensityUtil.dp2px(context, GalleryDialogs.offsetDp);
    }

    @Override
    public void setOptions(ActionOption... mediaItemArr) {
        items = mediaItemArr;
        // One option becomes current; two or more make the second one current. A null or empty
        // array leaves currentItem as it was, and the full-screen check below still uses that
        // earlier value.
        if (mediaItemArr != null && mediaItemArr.length >= 1) {
            currentItem = mediaItemArr.length == 1 ? mediaItemArr[0] : mediaItemArr[1];
        }
        if (currentItem != null && currentItem.isFullScreen() && getWindow() != null) {
            // The fixed system UI visibility value is applied only when the current option is full
            // screen and a window exists.
            getWindow().getDecorView().setSystemUiVisibility(4098);
        }
    }


    @Override
    protected Drawable getBackgroundDrawable() {
        Drawable drawable = GalleryDialogs.getDefaultDrawable();
        return drawable == null ? super.getBackgroundDrawable() : drawable;
    }


    @Override
    protected View createContentView() {
        View root = LayoutInflater.from(context).inflate(Layouts.dialog_auto_dismiss, null);
        root.findViewById(ViewIds.auto_dismiss_action).setOnClickListener(view -> onActionClicked(view));
        setOnDismissListener(dialogInterface -> onDismissed(dialogInterface));
        return root;
    }

    @Override
    public void show() {
        super.show();
        // Posted after super.show so the countdown starts once the dialog is visible, with a delay
        // of 3000 in TimerManager's units; each show posts another task.
        TimerManager.getInstance().postDelayed(dismissTask, 3000);
    }


    @Override
    protected boolean isFullWidth() {
        return true;
    }
}
