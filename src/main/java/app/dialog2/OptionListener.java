/*
 * Callbacks for OptionDialog: onConfirm must be implemented, while onCancel does nothing unless
 * overridden.
 */
package app.dialog2;

public abstract class OptionListener {

    public abstract void onConfirm();

    public void onCancel() {
    }
}
