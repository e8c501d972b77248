package com.prisario.gallery.view.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by a sectioned grid adapter so that {@link HeaderItemDecoration} can size the sticky
 * section header and work out where the next section starts. {@link #getItemHeight} has the same
 * signature as {@code section.SectionSource#getItemHeight}, so one implementation serves both.
 */
public interface StickyHeaderCallback {

    /**
     * The height in pixels of one row of the given view type (not an adapter position) in the
     * given list.
     */
    int getItemHeight(RecyclerView recyclerView, int viewType);

    /**
     * The number of grid rows of the section that holds the adapter position, or -1 when the
     * position belongs to no section.
     */
    int getSectionRowCount(int position);
}
