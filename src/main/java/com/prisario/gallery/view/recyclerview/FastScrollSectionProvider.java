package com.prisario.gallery.view.recyclerview;

/**
 * Implemented by a sectioned adapter so that {@link GalleryRecyclerView}'s fast scroller can label
 * its thumb and {@link HeaderItemDecoration} can draw the title of the section at the top.
 */
public interface FastScrollSectionProvider {

    /** Whether the row at the adapter position is a section header. */
    boolean isHeader(int position);

    /** The title of the section that holds the adapter position, empty when there is none. */
    String getSectionTitle(int position);

    /**
     * Called while the fast scroller is dragged, each time the section under the thumb changes, with
     * the adapter position the list was scrolled to.
     */
    void onSectionChanged(int position);
}
