package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by an adapter whose items can be reordered by dragging. The drag callbacks in this
 * package report every step of a drag with the adapter positions it moved between.
 */
public interface ItemMoveListener {

    /**
     * The item at {@code fromPosition} has been dragged onto {@code toPosition}; the listener moves
     * it in its data, and the drag callback tells the adapter of the move.
     */
    void onItemMove(int fromPosition, int toPosition);
}
