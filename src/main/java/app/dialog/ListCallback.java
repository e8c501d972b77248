/*
 * Callback that receives a list of chosen items in one call.
 */
package app.dialog;

import java.util.List;

public interface ListCallback {
    void onSelected(List choices);
}
