package app.data;

/**
 * One entry of a photo-editor toolbar or menu: its id within its list, its icon and its title.
 */
public class ToolbarItem {

    private final int id;
    private final int iconRes;
    private final int titleRes;

    /**
     * iconRes and titleRes are Android resource ids. An item cannot change once it is built.
     */
    public ToolbarItem(int id, int iconRes, int titleRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    /** The action id; it means something only within the list the item came from. */
    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }
}
