package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by a view holder that shows feedback while an item touch helper drags it: the
 * callbacks in this package call {@link #onItemSelected()} when the drag picks the holder up and
 * {@link #onItemClear()} when it is dropped again.
 */
public interface DragStateListener {

    /** The holder has been picked up by a drag. */
    void onItemSelected();

    /** The drag of this holder has ended and its view has settled. */
    void onItemClear();
}
