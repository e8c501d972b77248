/*
 * Callback that receives a single int index.
 */
package app.dialog2;

public interface IntCallback {
    void onIndexChanged(int index);
}
