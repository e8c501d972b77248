package com.prisario.base.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import executor.BackgroundExecutor;

/**
 * Activity base of the base module. It builds the screen in a fixed order: onPreCreate may stop
 * the creation, then the content view from createContentView (by default the getLayoutId layout)
 * is set and handed to initViews. It also runs one-shot background loads: reloadData runs
 * doInBackground off the UI thread and hands its result to onResult while the activity is alive.
 */
public abstract class BActivity extends AppCompatActivity {

    /**
     * The content view set in onCreate; it stays null when onPreCreate stopped the creation.
     */
    protected View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate runs first so the activity is set up even when creation stops here;
        // rootView then stays null.
        if (onPreCreate(savedInstanceState)) {
            return;
        }
        View contentView = createContentView();
        setContentView(contentView);
        // rootView is set before initViews, so initViews and anything it calls can already use
        // getContentView.
        rootView = contentView;
        initViews(contentView, savedInstanceState);
    }

    /**
     * Runs before any view exists: read the intent or saved state and prepare the window here.
     * Returning true means the activity is finishing and no content is built.
     */
    protected boolean onPreCreate(Bundle savedInstanceState) {
        return false;
    }

    /**
     * The layout inflated by the default createContentView.
     */
    protected abstract int getLayoutId();

    protected View createContentView() {
        // With a null parent the root's layout_ attributes are not applied; setContentView then
        // fills the window with it.
        return getLayoutInflater().inflate(getLayoutId(), null);
    }

    /**
     * Binds the views of the content view just set; the base has nothing to bind.
     */
    protected void initViews(View view, Bundle savedInstanceState) {
    }

    public View getContentView() {
        return rootView;
    }

    /**
     * The fragment manager that dialogs and fragments of this screen are shown with.
     */
    public FragmentManager getHostFragmentManager() {
        return getSupportFragmentManager();
    }

    /**
     * Starts a background load: doInBackground runs on the background executor, onResult gets its
     * result on the UI thread. A result that arrives after the activity finished is dropped.
     */
    protected void reloadData() {
        BackgroundExecutor.getExecutor().execute(() -> {
            // Checked on the executor thread before the work, so a load queued behind a closed
            // activity does nothing.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            // The load always starts with a null input, and onResult gets null as its input too.
            Object result = doInBackground(null);
            runOnUiThread(() -> deliverResult(result));
        });
    }

    private void deliverResult(Object result) {
        // Checked again, since the activity may close while doInBackground runs.
        if (!isFinishing() && !isDestroyed()) {
            onResult(null, result);
        }
    }

    /**
     * Background part of reloadData; input is the value the load was started with.
     */
    protected Object doInBackground(Object input) {
        return null;
    }

    /**
     * UI-thread part of reloadData, with the load's input and doInBackground's result.
     */
    protected void onResult(Object input, Object result) {
    }
}
