/*
 * Base fragment that inflates a layout, tracks orientation and resume state, and runs one-off work
 * off the main thread. onCreateView is final: it records the orientation, inflates getLayoutId,
 * marks the view attached and then calls initView. runOnBackground sends a WorkTask to the shared
 * background executor, which calls doInBackground there and delivers onResult on the UI thread
 * through ResultTask. Both steps are skipped once onDestroyView has marked the view detached.
 */
package ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import util.ScreenUtil;

import app.tasks.NamedTaskQueue;

import executor.BackgroundExecutor;

public abstract class BaseActivityFragment<T extends BActivity> extends Fragment {
    protected View rootView;
    protected BActivity activity;
    protected boolean resumed;
    protected boolean landscape;
    private NamedTaskQueue lifecycleTask;
    /**
     * Starts as true and is false only while a view exists. The background tasks read it from
     * another thread.
     */
    private boolean viewDetached = true;

    protected abstract int getLayoutId();

    protected abstract void initView(View view, LayoutInflater inflater, Bundle savedInstanceState);

    @Override
    public Context getContext() {
        // Returns the stored activity, which is null until onAttach, onCreate or onCreateView sets
        // it.
        return activity;
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (BActivity) activity;
        super.onAttach(activity);
    }

    protected void onOrientationChanged(boolean landscape) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = ScreenUtil.isLandscape(newConfig);
        // onOrientationChanged fires only when the orientation actually flips, not on other
        // configuration changes.
        if (this.landscape != landscape) {
            this.landscape = landscape;
            onOrientationChanged(landscape);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null) {
            activity = (BActivity) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (BActivity) getActivity();
        }
        landscape = ScreenUtil.isLandscape(activity.getResources().getConfiguration());
        rootView = createView(inflater);
        // Cleared before initView, so background work started from initView is not dropped.
        viewDetached = false;
        initView(rootView, inflater, savedInstanceState);
        return rootView;
    }

    protected View createView(LayoutInflater inflater) {
        // Inflated without a parent, so layout_ attributes on the layout's root view are not
        // applied.
        return inflater.inflate(getLayoutId(), null);
    }

    @Override
    public void onDestroyView() {
        viewDetached = true;
        if (lifecycleTask != null) {
            lifecycleTask.clear();
        }
        super.onDestroyView();
    }

    public boolean isViewDetached() {
        return viewDetached;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (lifecycleTask != null) {
            lifecycleTask.runAll();
        }
    }

    protected void runBackgroundTask() {
        runOnBackground(null);
    }

    protected void runOnBackground(Object input) {
        BackgroundExecutor.getExecutor().execute(new WorkTask(this, input));
    }

    /**
     * Runs on the background thread with the value passed to runOnBackground. Its return value
     * becomes the result passed to onResult.
     */
    protected Object doInBackground(Object input) {
        return null;
    }

    protected void onResult(Object input, Object result) {
    }

    public void goBack() {
        activity.onBackPressed();
    }

}
