/*
 * Builds a confirmation panel pinned to the bottom of an accredit activity and styles that
 * activity's window. createView inflates the layout and keeps the panel in a field. It sets the
 * panel's gravity, clears its bottom margin, picks a light or dark background from the current
 * theme and wires the two buttons to the callbacks. updateWidth reapplies the same layout to the
 * kept panel, so it only has an effect after createView.
 */
package app.album;

import app.file.dialog.AccreditDialogViewer;
import app.dialog.GalleryDialogs;
import app.resources.ResourceIds;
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

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.entity.OperationParam;

public class AccreditView implements AccreditDialogViewer {
    /**
     * Set by createView; updateWidth checks it for null and does nothing until then.
     */
    private View panelView;

    @Override
    public View createView(ActivityAccredit activity, Runnable onConfirm, Runnable onCancel) {
        View view = LayoutInflater.from(activity).inflate(ResourceIdsPrimary.layoutAccredit, null);
        panelView = view.findViewById(ResourceIds2.accreditPanel);
        // When the panel has no layout params, a plain ViewGroup.LayoutParams is used instead;
        // that plain type matches neither branch below, so it is set without any gravity.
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
        // The params are read back from the view so the cast applies to what the view now holds;
        // only margin-capable params get their bottom margin cleared.
        if (panelView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) panelView.getLayoutParams();
            marginParams.bottomMargin = 0;
            panelView.setLayoutParams(marginParams);
        }

        // The registry's theme must be a ThemeColors or the cast throws ClassCastException; its
        // isLight flag picks the panel background.
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        if (theme.isLight()) {
            panelView.setBackgroundResource(ResourceIds.accreditPanelLight);
        } else {
            panelView.setBackgroundResource(ResourceIds.accreditPanelDark);
        }

        // The clicks only forward to the callbacks, with no null check, so onConfirm and onCancel
        // must be non-null when a button is tapped.
        view.findViewById(ResourceIds2.accreditConfirm).setOnClickListener(v -> {
            onConfirm.run();
        });
        view.findViewById(ResourceIds2.accreditCancel).setOnClickListener(v -> {
            onCancel.run();
        });
        return view;
    }

    @Override
    public void setupWindow(ActivityAccredit activity, OperationParam param) {
        ActivityUtils.setFullScreen(activity);
        DialogWindowHelper.initWindow(activity);
        DialogWindowHelper.setSystemBars(activity, false, 0, false, 0);
        ThemeColors theme = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        // Light themes use GalleryDialogs.whiteColor and others use the fixed opaque color
        // 0xFF242527; the value is passed to setStatusBarColor.
        int navIconColor = theme.isLight() ? GalleryDialogs.whiteColor : 0xFF242527;
        DialogWindowHelper.setStatusBarColor(activity, navIconColor, true);
    }

    @Override
    public void updateWidth(ActivityAccredit activity, boolean isRtl) {
        // Repeats the gravity and margin steps of createView; the activity and isRtl arguments are
        // not used.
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
