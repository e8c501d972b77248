/*
 * Holds the groups selected in edit mode and reports count and mode changes to one optional
 * listener. Selection order is kept, and setSelected removes a group before adding it again, so
 * that path adds no duplicates and a reselected group moves to the end.
 */
package app.album;

import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupSelection {
    private List selected = new ArrayList();
    private boolean editMode;
    private GroupSelectionListener listener;

    public void setSelected(GroupEntity group, boolean select) {
        selected.remove(group);
        if (select) {
            selected.add(group);
        }
        notifyCount();
    }

    public void clearSelection() {
        selected.clear();
        notifyCount();
    }

    public boolean isSelected(GroupEntity group) {
        // A null group is never selected. Matching uses the group's equals method.
        return group != null && selected.contains(group);
    }

    public List getSelected() {
        // Returns the live list, so changes made through it skip the listener.
        return selected;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Drops selected groups that are no longer in groups, keeps the selection order, then notifies
     * the count once.
     */
    public void retainSelected(List groups) {
        Set groupSet = new HashSet(groups);
        List updated = new ArrayList();
        for (GroupEntity g : (List<GroupEntity>) selected) {
            if (groupSet.contains(g)) {
                updated.add(g);
            }
        }
        replaceSelection(updated);
    }

    public void replaceSelection(List replacement) {
        selected.clear();
        selected.addAll(replacement);
        notifyCount();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode clears the selection without calling onCountChanged; only
        // onEditModeChanged fires.
        if (!editMode) {
            selected.clear();
        }
        if (listener != null) {
            listener.onEditModeChanged(editMode);
        }
    }

    public void setListener(GroupSelectionListener listener) {
        this.listener = listener;
    }

    private void notifyCount() {
        if (listener != null) {
            listener.onCountChanged(selected.size());
        }
    }

    public interface GroupSelectionListener {
        void onCountChanged(int selectedCount);

        void onEditModeChanged(boolean editMode);
    }
}
