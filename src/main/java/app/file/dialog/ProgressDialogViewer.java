/*
 * Contract for a view helper of DialogProgress: build and resize its content, set up the window,
 * push progress numbers, and switch between the progress and result layouts.
 */
package app.file.dialog;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;
import com.prisario.file.entity.OperationParam;

public interface ProgressDialogViewer {
    
    void updateProgress(DialogProgress dialog, int id, int total);
    
    View createView(DialogProgress dialog, OperationParam options, Runnable okAction, Runnable cancelAction);
    
    void showResult();
    
    void updateWidth(DialogProgress activity, boolean fullscreen);
    
    void setupWindow(DialogProgress activity, OperationParam options);
    
    void showProgress();
}
