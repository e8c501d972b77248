/*
 * Keeps this behavior's view directly below the view with id ResourceIds2.resId200, following that
 * view's translation whenever CoordinatorLayout reports a change.
 */
package com.prisario.gallery.module.behavior;

import app.resources.ResourceIds2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class TitleBarBehavior extends CoordinatorLayout.Behavior<View> {
    public TitleBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency.getId() == ResourceIds2.resId200;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Example: dependency height 300, translation -120 → child at 180.
        child.setTranslationY(dependency.getHeight() + dependency.getTranslationY());
        return true;
    }

}
