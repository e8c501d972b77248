package callback;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Answers of the group picker dialog.
 */
public interface GroupSelectCallback {

    /**
     * The user confirmed the group picked in the list (null when none was picked).
     */
    void onGroupSelected(GroupEntity group);

    /**
     * The user tapped the list header, which offers a new group.
     */
    void onHeaderClick();
}
