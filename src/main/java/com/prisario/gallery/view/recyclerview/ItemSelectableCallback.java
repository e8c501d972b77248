package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch-helper callback for lists where only some rows may be dragged to a new place, for example
 * albums but not pinned albums or section headers. A {@link Selectable} decides per adapter
 * position whether a row can be picked up and whether another row may be dropped on it. Moves are
 * handed to the adapter when it implements {@link ItemMoveListener}. The adapters start drags
 * themselves from their long-press handlers; {@link #setDragEnabled(boolean)} turns the helper's
 * own long-press drag on or off. Swiping is not supported.
 */
public class ItemSelectableCallback extends ItemTouchHelper.Callback {

    /** Decides whether the row at an adapter position takes part in drag reordering. */
    public interface Selectable {
        boolean isSelectable(int position);
    }

    private final Selectable selectable;
    private boolean dragEnabled = true;

    public ItemSelectableCallback(Selectable selectable) {
        this.selectable = selectable;
    }

    /**
     * Turns the helper's own long-press drag on or off. Drags started by the adapter through
     * {@code ItemTouchHelper.startDrag} keep working either way.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    private boolean isSelectable(int position) {
        return position != RecyclerView.NO_POSITION && (selectable == null || selectable.isSelectable(position));
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isSelectable(viewHolder.getAdapterPosition())) {
            return makeMovementFlags(0, 0);
        }
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return isSelectable(target.getAdapterPosition());
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!isSelectable(from) || !isSelectable(to)) {
            return false;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from, to);
        }
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is never enabled by getMovementFlags.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            ItemMoveCallback.notifyPickedUp(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ItemMoveCallback.notifyDropped(viewHolder);
    }
}
