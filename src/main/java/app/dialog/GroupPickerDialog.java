/*
 * A bottom-anchored dialog lists groups under one header row and lets the user tick at most one
 * before confirming. The adapter puts the header at position 0 and maps position p to groups.get(p
 * - 1). Tapping a group toggles selectedGroup and repaints every row's check icon through a
 * payload update. Confirm dismisses and passes selectedGroup, which may be null, to the callback;
 * tapping the header instead dismisses and calls onHeaderClick. The list height is sized from the
 * row count and the screen orientation.
 */
package app.dialog;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.R;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import base.BaseDialog;

import callback.GroupSelectCallback;

import gallery.adapter.HeaderRecyclerAdapter;

import util.DensityUtil;
import util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupPickerDialog extends BaseDialog {
    private final List<GroupEntity> groups;
    private final GroupSelectCallback listener;
    private GalleryRecyclerView recyclerView;
    /**
     * Null until a row is tapped, and null again after the ticked row is tapped a second time.
     */
    private GroupEntity selectedGroup;

    public GroupPickerDialog(BaseActivity baseActivity, List<GroupEntity> groups, GroupSelectCallback listener) {
        super(baseActivity);
        // A copy, so later changes to the caller's list cannot shift the positions the adapter
        // maps to.
        this.groups = new ArrayList<>(groups);
        this.listener = listener;
    }

    private void onCancel(View view) {
        dismiss();
    }

    private void onConfirm(View view) {
        dismiss();
        // Passes null when nothing is ticked.
        listener.onGroupSelected(selectedGroup);
    }

    private void updateHeight(boolean isLandscape) {
        // Caps the visible rows at 2.5 in landscape and 4.5 in portrait.
        float maxHeight = isLandscape ? 2.5F : 4.5F;
        if (groups != null) {
            // The header counts as a row. In portrait, 3 groups give 4 visible rows, while 10
            // groups are capped at 4.5.
            float visibleItems = groups.size() + 1 < maxHeight ? groups.size() + 1 : maxHeight;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            // At 80 dp per row, 4 rows ask for 320 dp; the result is then limited to the screen's
            // maximum height for the current orientation.
            params.height = Math.min(DensityUtil.dp2px(context, visibleItems * 80.0F), isLandscape ? ScreenUtil.getLandscapeMaxHeight(context) : ScreenUtil.getPortraitMaxHeight(context));
            recyclerView.setLayoutParams(params);
        }
    }

    @Override
    protected View createContentView() {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_group_picker, null);
        TextView cancelButton = dialogView.findViewById(R.id.dialog_cancel);
        TextView confirmButton = dialogView.findViewById(R.id.dialog_confirm);
        cancelButton.setOnClickListener(v -> onCancel(v));
        confirmButton.setOnClickListener(v -> onConfirm(v));
        recyclerView = dialogView.findViewById(R.id.recycler_view);
        GroupAdapter adapter = new GroupAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setScrollEnabled(false);
        recyclerView.setAdapter(adapter);
        updateHeight(ScreenUtil.isLandscape(context));
        return dialogView;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    public class GroupAdapter extends HeaderRecyclerAdapter {

        @Override
        public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
            // View type 0 is the header row, as assigned by getItemViewType.
            if (viewType == 0) {
                return new HeaderItemHolder(LayoutInflater.from(context).inflate(R.layout.item_group_picker_header, parent, false));
            } else {
                return new GroupItemHolder(LayoutInflater.from(context).inflate(R.layout.item_group_picker, parent, false));
            }
        }

        @Override
        public void bindContent(HeaderViewHolder holder, int position, List payloads) {
            if (holder instanceof GroupItemHolder) {
                GroupEntity group = groups.get(position - 1);
                GroupItemHolder itemHolder = (GroupItemHolder) holder;
                // The "check" payload from a row tap refreshes only the icon, while a full bind
                // also sets the name. The identity comparison works because selectedGroup is
                // always taken from this same groups copy.
                if (payloads != null && !payloads.isEmpty()) {
                    itemHolder.checkIcon.setSelected(selectedGroup == group);
                } else {
                    itemHolder.nameText.setText(group.getBucketName());
                    itemHolder.checkIcon.setSelected(selectedGroup == group);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getContentCount() {
            // One header row plus one row per group.
            return groups != null ? groups.size() + 1 : 0;
        }

        class HeaderItemHolder extends HeaderViewHolder implements View.OnClickListener {
            public HeaderItemHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Dismisses first, then calls onHeaderClick; no group is passed, even if one is
                // ticked.
                dismiss();
                listener.onHeaderClick();
            }
        }

        class GroupItemHolder extends HeaderViewHolder implements View.OnClickListener {
            TextView nameText;
            ImageView checkIcon;

            public GroupItemHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.item_name);
                checkIcon = itemView.findViewById(R.id.item_check);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Subtracting one undoes the header offset.
                GroupEntity group = groups.get(getAdapterPosition() - 1);
                // Tapping the ticked row clears the tick, and tapping another row moves it there,
                // so at most one group is ever ticked.
                selectedGroup = (group == selectedGroup) ? null : group;
                // Every row receives the payload so the previously ticked row is cleared too;
                // bindContent then takes its icon-only path.
                notifyItemRangeChanged(0, getItemCount(), "check");
            }
        }
    }
}
