/*
 * Shows a centered 60dp loading indicator inside a ConstraintLayout, driven by one LoadingDrawable
 * per overlay instance. showLoading adds the view once, finds it again later by its tag and starts
 * the animation. hideLoading only stops the animation and leaves the view in place.
 */
package app.media;

import android.app.Activity;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.resources.ResourceIdsPrimary;

import drawable.LoadingDrawable;

import util.DensityUtil;

public class DefaultLoadingOverlay implements LoadingOverlay {

    private final LoadingDrawable loadingAnimation = new LoadingDrawable();

    @Override
    public void hideLoading(Activity activity, ConstraintLayout layout) {
        loadingAnimation.stop();
    }

    @Override
    public void showLoading(Activity activity, ConstraintLayout layout) {
        // The tag lookup lets repeated calls reuse the existing view instead of stacking new ones.
        View loadingView = layout.findViewWithTag("loading_view");
        if (loadingView == null) {
            loadingView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.loading_view, null);
            loadingView.setBackground(loadingAnimation);
            loadingView.setTag("loading_view");
            int size = DensityUtil.dp2px(activity, 60.0f);
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(size, size);
            // Constraining all four edges to the parent centers the square view.
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layout.addView(loadingView, params);
        }
        loadingAnimation.start();
    }
}
