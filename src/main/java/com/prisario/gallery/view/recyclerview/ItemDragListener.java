package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by a view holder that reacts to the start and the end of its own drag, for example to
 * add a decoration to the list only while something is being moved.
 */
public interface ItemDragListener {

    /** A drag of this holder has started. */
    void onDragStarted();

    /** The drag of this holder has finished and the item has been dropped. */
    void onDragFinished();
}
