package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch-helper callback that lets the user reorder a list by long-pressing and dragging an item.
 * Each step of the drag is handed to an {@link ItemMoveListener} (usually a lambda that swaps the
 * two entries in the data), and the adapter is told about the move so the list follows the finger.
 * Holders that implement {@link DragStateListener} or {@link ItemDragListener} are told when they
 * are picked up and dropped. Swiping is not supported.
 */
public class ItemMoveCallback extends ItemTouchHelper.Callback {

    private final ItemMoveListener listener;

    public ItemMoveCallback(ItemMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Grid cells can be dragged in all four directions. Linear lists can be dragged only along
        // their scroll axis.
        if (manager instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else if (manager != null && manager.canScrollHorizontally()) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // Swipe flags are 0, so no swipe ever starts.
        return makeMovementFlags(dragFlags, 0);
    }

    /** Whether the row at this adapter position may be moved; every row that is shown may. */
    protected boolean canMove(int position) {
        return position != RecyclerView.NO_POSITION;
    }

    /** Who is handed each step of a drag: the listener given. */
    protected ItemMoveListener getMoveListener(RecyclerView recyclerView) {
        return listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions can be NO_POSITION while the adapter is changing; canMove rejects those.
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (!canMove(from) || !canMove(to)) {
            return false;
        }
        ItemMoveListener moveListener = getMoveListener(recyclerView);
        if (moveListener != null) {
            // The data is moved before the adapter is told, so the rows rebound after
            // notifyItemMoved already see the new order.
            moveListener.onItemMove(from, to);
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        // Returning true tells ItemTouchHelper the move happened, so it goes on tracking the
        // holder from its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is never enabled by getMovementFlags.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            notifyPickedUp(viewHolder);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // clearView runs whenever the drag ends, including when the gesture is cancelled.
        notifyDropped(viewHolder);
    }

    /** Tells a holder that implements one of the drag feedback interfaces that it was picked up. */
    static void notifyPickedUp(RecyclerView.ViewHolder holder) {
        // A holder that implements both interfaces is told through both, DragStateListener first.
        if (holder instanceof DragStateListener) {
            ((DragStateListener) holder).onItemSelected();
        }
        if (holder instanceof ItemDragListener) {
            ((ItemDragListener) holder).onDragStarted();
        }
    }

    /** Tells a holder that implements one of the drag feedback interfaces that it was dropped. */
    static void notifyDropped(RecyclerView.ViewHolder holder) {
        if (holder instanceof DragStateListener) {
            ((DragStateListener) holder).onItemClear();
        }
        if (holder instanceof ItemDragListener) {
            ((ItemDragListener) holder).onDragFinished();
        }
    }
}
