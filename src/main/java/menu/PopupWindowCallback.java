package menu;

/**
 * Something shown in a popup window that its owner can close.
 */
public interface PopupWindowCallback {

    /**
     * Closes the popup if it is showing.
     */
    void onDismiss();
}
