/*
 * Contract for a view helper of ActivityScopeAccredit: build its content with ok and cancel
 * callbacks, resize it, and set up its window.
 */
package app.file.dialog;

import android.view.View;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

public interface ScopeAccreditDialogViewer {
    
    View createView(ActivityScopeAccredit dialog, Runnable okAction, Runnable cancelAction);
    
    void updateWidth(ActivityScopeAccredit dialog, boolean fullscreen);
    
    void setupWindow(ActivityScopeAccredit activity, OperationParam options);
}
