package group;

import com.prisario.gallery.entity.GroupEntity;

/**
 * Told the group that was just created.
 */
public interface GroupCallback {

    /**
     * The argument is the group that was just created.
     */
    void onCreated(GroupEntity group);
}
