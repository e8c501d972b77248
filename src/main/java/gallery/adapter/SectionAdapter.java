/*
 * Flattens sections into one RecyclerView list made of optional header rows, one section row per
 * section, and that section's items, leaving data and views to subclasses through the abstract
 * methods. locate maps a flat position to a {section, item} pair, with item -1 for the section
 * row; getItemViewType, the bind methods and the grid span lookup all build on it. Both the total
 * count and each located position are cached in sectionCache, so subclasses must call reset after
 * their sections change.
 */
package gallery.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import section.SectionSource;

import java.util.List;

public abstract class SectionAdapter extends RecyclerView.Adapter implements SectionSource {
    /**
     * When true, a section's row follows its items; when false, it precedes them. Read only by
     * locate.
     */
    protected boolean headerFirst;
    /**
     * Maps a flat position to its {section, item} array; key -10 holds the row count without
     * headers in slot 0.
     */
    private final SparseArray sectionCache = new SparseArray();

    public void reset() {
        sectionCache.clear();
        notifyDataSetChanged();
    }

    public abstract int getSectionCount();

    public abstract int getSectionSize(int i);

    public abstract void bindItem(RecyclerView.ViewHolder holder, int i, int i2, List payloads);

    public abstract void bindGroupItem(RecyclerView.ViewHolder holder, int i, List payloads);

    public abstract RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType);

    public abstract RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemCount() {
        // The total is cached after the first call: one row per section plus its items, so
        // sections of 2 and 3 give 2 + 5 = 7. Header rows are added on top and are never cached.
        int[] result = (int[]) sectionCache.get(-10);
        if (result == null) {
            int sectionCount = getSectionCount();
            int totalItems = 0;
            for (int j = 0; j < sectionCount; j++) {
                totalItems += getSectionSize(j);
            }
            result = new int[2];
            result[0] = sectionCount + totalItems;
            sectionCache.put(-10, result);
        }
        return result[0] + getHeaderCount();
    }

    protected int getHeaderCount() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            // Header rows take this fixed type, which isHeaderType checks; section rows are type 1
            // and items are type 2.
            return 19491001;
        }
        int[] sectionInfo = locate(position - getHeaderCount());
        return sectionInfo[1] == -1 ? 1 : 2;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            final int spanSize = gridLayoutManager.getSpanCount();
            // With headers, the span count is multiplied by the header count so the headers share
            // one row; for example, 3 spans and 2 headers give 6, where each header takes 3, a
            // section row takes 6, and an item takes 6 / 3 = 2, keeping three items per row.
            if (getHeaderCount() > 0) {
                gridLayoutManager.setSpanCount(getHeaderCount() * spanSize);
            }
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position)) {
                        return gridLayoutManager.getSpanCount() / getHeaderCount();
                    }
                    if (isGroupItem(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    // Without headers, every item takes a single span.
                    return getHeaderCount() > 0 ? gridLayoutManager.getSpanCount() / spanSize : 1;
                }
            });
        }
    }

    protected boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    public boolean isGroupItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Sum of items across all sections, without section rows or headers, recomputed on each call
     * without the cache.
     */
    public int getSectionItemCount() {
        int sectionCount = getSectionCount();
        int totalSectionItems = 0;
        for (int i = 0; i < sectionCount; i++) {
            totalSectionItems += getSectionSize(i);
        }
        return totalSectionItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            bindHeader(holder, position, null);
            return;
        }
        int itemPosition = position - getHeaderCount();
        // Subtracts the header rows before locating, since locate works on positions after the
        // headers.
        int[] result = locate(itemPosition);
        int section = result[0];
        if (isGroupItem(itemPosition)) {
            bindGroupItem(holder, section, null);
        } else {
            bindItem(holder, section, result[1], null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isHeaderType(viewType)) {
            return createHeader(parent, viewType);
        }
        if (isGroupType(viewType)) {
            return createSectionHolder(parent, viewType);
        }
        return createItemHolder(parent, viewType);
    }

    protected boolean isHeaderType(int viewType) {
        return viewType == 19491001;
    }

    public boolean isGroupType(int viewType) {
        return viewType == 1;
    }

    protected void bindHeader(RecyclerView.ViewHolder holder, int position, List payloads) {
    }

    protected RecyclerView.ViewHolder createHeader(ViewGroup parent, int viewType) {
        // Returns null, which RecyclerView does not accept as a holder, so a subclass reporting
        // headers must override this and bindHeader.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        if (isHeaderPosition(position)) {
            bindHeader(holder, position, payloads);
            return;
        }
        int[] result = locate(position - getHeaderCount());
        int section = result[0];
        if (isGroupItem(position)) {
            bindGroupItem(holder, section, payloads);
        } else {
            bindItem(holder, section, result[1], payloads);
        }
    }

    protected int[] locate(int position) {
        // Walks the sections in order while tracking where the current one starts. Without
        // headerFirst, sizes 2 and 3 map 0 to {0,-1}, 1 and 2 to items 0 and 1 of section 0, 3 to
        // {1,-1} and 4 to {1,0}. With headerFirst, 0 and 1 are items of section 0, 2 is {0,-1} and
        // 3 is {1,0}. A position past the end is cached as {0,0}.
        if (sectionCache.get(position) == null) {
            int[] result = new int[2];
            int itemPosition = 0;
            int sectionCount = getSectionCount();
            int i = 0;
            while (true) {
                if (i >= sectionCount) {
                    break;
                }
                if (headerFirst) {
                    int sectionItemCount = getSectionSize(i);
                    int nextItemPosition = itemPosition + sectionItemCount;
                    if (position == nextItemPosition) {
                        result[0] = i;
                        result[1] = -1;
                        break;
                    }
                    int itemIndex = position - itemPosition;
                    if (itemIndex < sectionItemCount) {
                        result[0] = i;
                        result[1] = itemIndex;
                        break;
                    }
                    // The next section starts after this section's items and its trailing section
                    // row.
                    itemPosition = nextItemPosition + 1;
                } else {
                    if (position == itemPosition) {
                        result[0] = i;
                        result[1] = -1;
                        break;
                    }
                    int sectionItemCount = getSectionSize(i);
                    int itemIndex = (position - itemPosition) - 1;
                    if (itemIndex < sectionItemCount) {
                        result[0] = i;
                        result[1] = itemIndex;
                        break;
                    }
                    // The next section starts after this section's row and its items.
                    itemPosition = itemPosition + sectionItemCount + 1;
                }
                i++;
            }
            // The result stays cached until reset clears sectionCache.
            sectionCache.put(position, result);
            return result;
        }
        return (int[]) sectionCache.get(position);
    }
}
