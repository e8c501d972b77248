package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Touch-helper callback for lists where only some rows may be dragged to a new place, for example
 * albums but not pinned albums or section headers. A {@link Selectable} decides per adapter
 * position whether a row can be picked up and whether another row may be dropped on it. Moves are
 * handed to the adapter when it implements {@link ItemMoveListener}. The adapters start drags
 * themselves from their long-press handlers; {@link #setDragEnabled(boolean)} turns the helper's
 * own long-press drag on or off. Swiping is not supported.
 */
public class ItemSelectableCallback extends ItemMoveCallback {

    /** Decides whether the row at an adapter position takes part in drag reordering. */
    public interface Selectable {
        boolean isSelectable(int position);
    }

    private final Selectable selectable;
    private boolean dragEnabled = true;

    public ItemSelectableCallback(Selectable selectable) {
        // No fixed listener is passed; getMoveListener takes the adapter instead.
        super(null);
        this.selectable = selectable;
    }

    /**
     * Turns the helper's own long-press drag on or off. Drags started by the adapter through
     * {@code ItemTouchHelper.startDrag} keep working either way.
     */
    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    protected boolean canMove(int position) {
        // With no Selectable, every row that is shown can move.
        return super.canMove(position) && (selectable == null || selectable.isSelectable(position));
    }

    @Override
    protected ItemMoveListener getMoveListener(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // When the adapter is not an ItemMoveListener, onMove still notifies the adapter of the
        // move, but nothing changes the data.
        return adapter instanceof ItemMoveListener ? (ItemMoveListener) adapter : null;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags keep a fixed row from being picked up at all.
        return canMove(viewHolder.getAdapterPosition()) ? super.getMovementFlags(recyclerView, viewHolder) : makeMovementFlags(0, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        // A fixed row also cannot be dropped on, so fixed rows never change place.
        return canMove(target.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return dragEnabled;
    }
}
