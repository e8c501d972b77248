package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by a sectioned adapter that shows sticky section headers above a leading block of
 * albums which can be reordered by dragging. The drag callbacks reach the adapter through
 * {@link ItemMoveListener}, which this interface extends.
 */
public interface StickyHeaderProvider extends ItemMoveListener {
}
