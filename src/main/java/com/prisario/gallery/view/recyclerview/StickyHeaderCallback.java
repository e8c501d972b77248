package com.prisario.gallery.view.recyclerview;

import section.SectionSource;

/**
 * Implemented by a sectioned grid adapter so that {@link HeaderItemDecoration} can size the sticky
 * section header and work out where the next section starts. Row heights per view type come from
 * the inherited {@link SectionSource#getItemHeight}, which GalleryRecyclerView also reads for its
 * fast-scroll thumb.
 */
public interface StickyHeaderCallback extends SectionSource {

    /**
     * The number of grid rows of the section that holds the adapter position, or -1 when the
     * position belongs to no section.
     */
    int getSectionRowCount(int position);
}
