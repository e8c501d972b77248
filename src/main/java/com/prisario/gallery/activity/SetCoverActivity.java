/*
 * Lets the user pick one image of a group to be that group's cover. start passes the group as a
 * parcelable extra; initViews reads it back, builds a grid whose column count comes from
 * DefaultValues.viewSize, and hands the activity itself to the background executor so that run
 * loads the group's images off the main thread. run then gives the list to the adapter on the UI
 * thread and scrolls to one edge afterwards. setCover stores the chosen image's path as the cover,
 * posts a GroupChangedEvent so listeners can refresh, and closes the screen.
 */
package com.prisario.gallery.activity;

import app.resources.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.AlbumListAdapter;

import app.gallery.actions.DefaultValues;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;

import java.util.List;

import event.EventBus;
import event.GroupChangedEvent;

import executor.BackgroundExecutor;

import data.AlbumManager;

public class SetCoverActivity extends BaseActivity implements Runnable {

	private GalleryRecyclerView recyclerView;
	private GroupEntity group;
	private AlbumListAdapter coverAdapter;

	public static void start(BaseActivity activity, GroupEntity entity) {
		Intent intent = new Intent(activity, SetCoverActivity.class);
		intent.putExtra("group_entity", entity);
		activity.startActivity(intent);
	}

	@Override
	protected void initViews(View decorView, Bundle savedInstanceState) {
		// The extra is only present when the screen was opened through start; without it group is
		// null.
		group = getIntent().getParcelableExtra("group_entity");
		CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) findViewById(R.id.toolbar_layout);
		toolbarLayout.setup(this, R.string.group_set_cover);
		recyclerView = (GalleryRecyclerView) findViewById(R.id.recyclerview);

		GridLayoutManager layoutManager = new GridLayoutManager(this, DefaultValues.viewSize);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(coverAdapter = new AlbumListAdapter(this));
		recyclerView.addItemDecoration(new GridSpaceDecoration(2));
		recyclerView.addItemDecoration(new HeaderItemDecoration(this, coverAdapter, coverAdapter));
		// Loading starts only after the adapter is attached, so the setData call in run always has
		// an adapter to fill.
		BackgroundExecutor.getInstance().execute(this);
	}

	private void scrollToEdge() {
		// With defaultFlag the end of the list is the edge shown first, so it scrolls to the last
		// item. On an empty list this passes -1.
		recyclerView.scrollToPosition(DefaultValues.defaultFlag ? coverAdapter.getItemCount() - 1 : 0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_layout_set_cover;
	}

	public void setCover(ImageEntity entity) {
		AlbumManager.getInstance().setGroupCover(group, entity.getPath());
		// The event is posted before finish, while group still holds the updated cover.
		EventBus.getInstance().post(new GroupChangedEvent());
		finish();
	}

	@Override
	public void run() {
		// Runs on the executor thread, so only the query happens here and every view change is
		// sent to the UI thread.
		List list = AlbumManager.getInstance().getGroupImages(group);
		runOnUiThread(() -> {
            coverAdapter.setData(list);
            // Posting to the list defers the scroll to a later pass of the UI queue, after setData
            // has run.
            recyclerView.post(this::scrollToEdge);
        });
	}
}
