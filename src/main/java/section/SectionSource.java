package section;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by an adapter whose rows differ in height by view type (section headers, album rows,
 * image cells). {@code GalleryRecyclerView} adds the heights up to map its fast-scroll thumb onto
 * the real content height instead of an average row height.
 */
public interface SectionSource {

    /**
     * The height in pixels of one row of the given view type (not an adapter position) in the
     * given list.
     */
    int getItemHeight(RecyclerView recyclerView, int viewType);
}
