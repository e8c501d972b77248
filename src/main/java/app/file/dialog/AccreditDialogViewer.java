/*
 * Contract for a view helper of ActivityAccredit: build its content with ok and cancel callbacks,
 * resize it, and set up its window.
 */
package app.file.dialog;

import android.view.View;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

public interface AccreditDialogViewer {
    
    View createView(ActivityAccredit dialog, Runnable okAction, Runnable cancelAction);
    
    void updateWidth(ActivityAccredit dialog, boolean fullscreen);
    
    void setupWindow(ActivityAccredit activity, OperationParam options);
}
