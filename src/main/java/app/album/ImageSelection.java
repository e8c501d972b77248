/*
 * Tracks which images are selected in edit mode, in the order they were chosen, and tells one
 * optional listener about count, content and mode changes. A single item is removed before being
 * added again, so the most recent choice is always last and getLastSelected can read it from the
 * end. Switching edit mode also enables or disables drag selection on the attached
 * SlidingSelectLayout.
 */
package app.album;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ImageSelection {
    /**
     * setSelectedItems replaces this with a new LinkedList, so a list obtained earlier from
     * getSelectedItems stops tracking the selection after that call.
     */
    private List selectedItems = new ArrayList();
    private boolean editMode;
    private SlidingSelectLayout slidingLayout;
    private SelectionListener listener;

    public void setSelected(ImageEntity entity, boolean selected) {
        selectedItems.remove(entity);
        if (selected) {
            selectedItems.add(entity);
        }
        notifySelectionCount();
    }

    /**
     * First removes every item in list from the selection, then appends them in list order if
     * selecting. Duplicates inside list are appended as given.
     */
    public void setSelectedItems(List list, boolean selected) {
        selectedItems = subtract(selectedItems, list);
        if (selected) {
            selectedItems.addAll(list);
        }
        notifySelectionCount();
    }

    /**
     * Same as setSelected, but also calls onSelectionChanged after reporting the count.
     */
    public void setSelectedAndNotify(ImageEntity entity, boolean selected) {
        selectedItems.remove(entity);
        if (selected) {
            selectedItems.add(entity);
        }
        notifySelectionCount();
        notifyListenerUpdated();
    }

    /**
     * Uses a HashSet for lookups so the filter is linear in the size of source, and it keeps
     * source order.
     */
    private List subtract(List source, List remove) {
        List result = new LinkedList();
        Set removeSet = new HashSet(remove);
        for (ImageEntity e : (List<ImageEntity>) source) {
            if (!removeSet.contains(e)) {
                result.add(e);
            }
        }
        return result;
    }

    public void clearSelection() {
        selectedItems.clear();
        notifySelectionCount();
    }

    public ImageEntity getLastSelected() {
        if (selectedItems.size() > 0) {
            return (ImageEntity) selectedItems.get(selectedItems.size() - 1);
        }
        return null;
    }

    public List getSelectedItems() {
        return selectedItems;
    }

    /**
     * Returns true when nothing is selected.
     */
    public boolean areAllFavorite() {
        for (ImageEntity e : (List<ImageEntity>) selectedItems) {
            if (!e.isFavorite()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public boolean isSelected(ImageEntity entity) {
        return entity != null && selectedItems.contains(entity);
    }

    public boolean isAllSelected(List list) {
        // Returns true for an empty list and false for null.
        return list != null && new HashSet(selectedItems).containsAll(list);
    }

    public void retainSelected(List all) {
        Set allSet = new HashSet(all);
        List updated = new ArrayList();
        for (ImageEntity e : (List<ImageEntity>) selectedItems) {
            if (allSet.contains(e)) {
                updated.add(e);
            }
        }
        replaceSelection(updated);
    }

    public void replaceSelection(List updatedList) {
        selectedItems.clear();
        selectedItems.addAll(updatedList);
        notifySelectionCount();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (slidingLayout != null) {
            slidingLayout.setSelectEnabled(editMode);
        }
        // Leaving edit mode clears the selection without a count callback; onEditModeChanged is
        // the only notification.
        if (!editMode) {
            selectedItems.clear();
        }
        if (listener != null) {
            listener.onEditModeChanged(editMode);
        }
    }

    public void setSlidingLayout(SlidingSelectLayout layout) {
        this.slidingLayout = layout;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    private void notifyListenerUpdated() {
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    public void notifySelectionCount() {
        if (listener != null) {
            listener.onCountChanged(selectedItems.size());
        }
    }

    public interface SelectionListener {
        void onSelectionChanged();

        void onCountChanged(int selectedCount);

        void onEditModeChanged(boolean editMode);
    }
}
