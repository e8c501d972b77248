/*
 * Bottom-anchored confirm dialog for a list of items. The constructor records the list size and a
 * flag from checkPermission, and createContentView picks one of four messages from that flag and
 * from whether more than one item is involved. Confirm dismisses before forwarding the click to
 * the listener, while cancel only dismisses.
 */
package app.dialog;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.entity.ImageEntity;

import app.gallery.actions.DefaultValues;
import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

import java.util.List;

import device.DeviceUtil;

/**
 * Confirmation dialog for list operations.
 * Shows item count and handles confirm/cancel actions.
 */
public class ItemCountDialog2 extends BaseDialog {
    private final int itemCount;
    private final View.OnClickListener confirmListener;
    private final boolean hasMediaPermission;

    /**
     * items must be non-null, since its size is read here before checkPermission runs, even though
     * checkPermission itself tolerates null.
     */
    public ItemCountDialog2(Context context, List items, View.OnClickListener listener) {
        super(context);
        this.confirmListener = listener;
        this.itemCount = items.size();
        this.hasMediaPermission = checkPermission(items);
    }

    private void onConfirm(View view) {
        dismiss();
        if (confirmListener != null) {
            confirmListener.onClick(view);
        }
    }

    private void onCancel(View view) {
        dismiss();
    }

    public boolean checkPermission(List list) {
        // Returns true when the device is on API 30 or above without all-files access, or when
        // DefaultValues.defaultTrashTime is 0. For example, a list starting with a plain image
        // still yields true on such a device.
        if (Build.VERSION.SDK_INT >= 30 && !DeviceUtil.hasAllFilesAccess()) {
            return true;
        }
        if (DefaultValues.defaultTrashTime == 0) {
            return true;
        }
        // Otherwise only a non-empty list whose first item is a video or gif qualifies
        return !(list == null || list.isEmpty()
                || (!((ImageEntity) list.get(0)).isVideo() && !((ImageEntity) list.get(0)).isGif()));
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutItemCount, null);
        TextView msgView = view.findViewById(R.id.dialog_message);
        // One item, and also zero items, use the singular strings; the count is passed as the
        // format argument either way.
        boolean plural = itemCount > 1;
        msgView.setText(hasMediaPermission
                ? context.getString(plural ? R.string.confirm_items_message : R.string.confirm_item_message, itemCount)
                : context.getString(plural ? R.string.confirm_items_alt_message : R.string.confirm_item_alt_message, itemCount));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> onConfirm(v));
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(v -> onCancel(v));
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }
}
