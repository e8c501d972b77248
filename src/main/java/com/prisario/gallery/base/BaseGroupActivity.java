package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupDirectory;
import com.prisario.gallery.entity.GroupEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.actions.MediaActions;
import app.gallery.list.GroupListPage2;

/**
 * Base of the screens that browse nested album groups (the group list and the group operation
 * screen). It holds the page that shows the current level, the directory shown, the stack of
 * directories opened so far, and the group that the page scrolls to once after its next load.
 */
public abstract class BaseGroupActivity extends BasePreviewActivity {

    /** Page showing the child groups of the current directory. */
    protected GroupListPage2 groupAdapter;
    /** The level shown now; the last entry of items. */
    protected GroupDirectory directory;
    /** Data type passed on to the pages (which albums are listed). */
    protected int groupIndex;
    /** Directories opened so far, the root first; back pops the last one. */
    protected ArrayList<GroupDirectory> items = new ArrayList<>();

    private GroupEntity currentGroup;

    /**
     * The group the page should scroll to after its next load, or null; the page clears it once
     * used.
     */
    public GroupEntity getCurrentGroup() {
        return currentGroup;
    }

    public void setCurrentGroup(GroupEntity group) {
        currentGroup = group;
    }

    /**
     * Takes the albums out of the group: they move up to the level that holds it (the top level
     * when the group is not the directory shown, or has no parent on the stack).
     */
    public void removeFromGroup(GroupEntity group, List albums, MediaActions.ResultCallback callback) {
        // A blank entity is the fallback target, which the doc above treats as the top level.
        GroupEntity target = new GroupEntity();
        // The last stack entry is the directory shown and the one before it is its parent. With
        // stack [root, A, B], removing from B moves the albums into A. With a single entry there
        // is no parent on the stack.
        if (directory != null && group != null && group.equals(directory.getGroup()) && items.size() >= 2) {
            target = items.get(items.size() - 2).getGroup();
        }
        moveToGroupAsync(target, albums, callback);
    }
}
