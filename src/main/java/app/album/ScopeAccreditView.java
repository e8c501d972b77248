/*
 * Builds the confirm and cancel panel pinned to the bottom of the scope accredit activity and
 * styles that window. createView inflates the layout, keeps the panel in a field, sets its
 * gravity, clears its bottom margin and wires the two text buttons to the callbacks. Unlike
 * AccreditView, no theme background is applied here, and the status bar color is always
 * GalleryDialogs.whiteColor. updateWidth repeats the layout steps on the kept panel and does
 * nothing before createView.
 */
package app.album;

import app.dialog.GalleryDialogs;
import app.file.dialog.ScopeAccreditDialogViewer;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;
import skin.ThemeRegistry;
import app.ui.theme.ThemeColors;
import app.util.ActivityUtils;
import util.DialogWindowHelper;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;

public class ScopeAccreditView implements ScopeAccreditDialogViewer {
    /**
     * Null until createView runs; updateWidth relies on that check.
     */
    private View panelView;

    @Override
    public View createView(ActivityScopeAccredit activity, Runnable onConfirm, Runnable onCancel) {
        View view = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.layoutScopeAccredit, null);
        panelView = view.findViewById(ResourceIds2.scopeAccreditPanel);
        ViewGroup.LayoutParams params = panelView.getLayoutParams();
        // Missing params are replaced with a plain ViewGroup.LayoutParams, which gets no gravity
        // because it matches neither subclass.
        if (params == null) {
            params = new ViewGroup.LayoutParams(-1, -2);
        }
        if (params instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams coordParams = (CoordinatorLayout.LayoutParams) params;
            coordParams.gravity = 80;
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.gravity = 80;
        }
        panelView.setLayoutParams(params);
        // The params are read back from the view, so only margin-capable params get a bottom
        // margin of 0.
        if (panelView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
            marginParams.bottomMargin = 0;
            panelView.setLayoutParams(marginParams);
        }
        TextView cancelButton = (TextView) view.findViewById(ResourceIds2.scopeAccreditCancel);
        TextView confirmButton = (TextView) view.findViewById(ResourceIds2.scopeAccreditConfirm);
        // Both listeners call their callbacks without a check, so onCancel and onConfirm must be
        // non-null when a button is tapped.
        cancelButton.setOnClickListener(v -> {
            onCancel.run();
        });
        confirmButton.setOnClickListener(v -> {
            onConfirm.run();
        });
        return view;
    }

    @Override
    public void setupWindow(ActivityScopeAccredit activity, OperationParam param) {
        // The window is set up in the same order as in AccreditView: full screen, window init,
        // system bars, then the status bar color.
        ActivityUtils.setFullScreen(activity);
        DialogWindowHelper.initWindow(activity);
        DialogWindowHelper.setSystemBars(activity, false, 0, false, 0);
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        // The color is the same for light and dark themes.
        int navIconColor = GalleryDialogs.whiteColor;
        DialogWindowHelper.setStatusBarColor(activity, navIconColor, true);
    }

    @Override
    public void updateWidth(ActivityScopeAccredit activity, boolean isRtl) {
        // The activity and isRtl arguments are not used.
        if (panelView != null) {
            ViewGroup.LayoutParams params = panelView.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(-1, -2);
            }
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.LayoutParams coordParams = (CoordinatorLayout.LayoutParams) params;
                coordParams.gravity = 80;
            } else if (params instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                frameParams.gravity = 80;
            }
            panelView.setLayoutParams(params);
            if (panelView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
                marginParams.bottomMargin = 0;
                panelView.setLayoutParams(marginParams);
            }
        }
    }
}
