/*
 * Contract for showing and hiding a loading indicator inside an activity's ConstraintLayout.
 */
package app.media;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

public interface LoadingOverlay {

    void showLoading(Activity activity, ConstraintLayout layout);

    void hideLoading(Activity activity, ConstraintLayout layout);
}
