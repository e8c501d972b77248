/*
 * Shows the images of one album group in a grid and is started for a result with request code 5.
 * The group arrives as an intent extra; run loads its images on BackgroundExecutor and
 * onImagesLoaded applies them on the UI thread. The needScrollToEnd flag makes the first load, and
 * each load after an AlbumDataEvent, scroll to the end or start, while a DataChangeEvent reloads
 * without moving the list. Column count follows DefaultValues.viewSize and updates on
 * ColumnCountEvent.
 */
package com.prisario.gallery.activity;

import resources.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.AlbumListAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

import eventbus.Subscribe;

import event.AlbumDataEvent;
import event.ColumnCountEvent;
import event.DataChangeEvent;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;

import data.AlbumManager;

import executor.BackgroundExecutor;

public class PickImageActivity extends BaseActivity implements Runnable {
   private AlbumListAdapter adapter;
   private GroupEntity group;
   private GridLayoutManager layoutManager;
   /**
    * Starts true, so the first load scrolls.
    */
   private boolean needScrollToEnd = true;
   private AutoRefreshLayout refreshLayout;
   private GalleryRecyclerView recyclerView;
   private View emptyView;

   /**
    * Scrolls to the last or first item depending on DefaultValues.defaultFlag. The empty view is
    * attached only after this first scroll, so it does not show before data arrives.
    */
   private void scrollToBottom() {
      GalleryRecyclerView view = this.recyclerView;
      int target;
      if(DefaultValues.defaultFlag) {
         // For example, with 40 images and defaultFlag set, the target is position 39.
         target = this.adapter.getItemCount() - 1;
      } else {
         target = 0;
      }

      view.scrollToPosition(target);
      this.needScrollToEnd = false;
      this.recyclerView.setEmptyView(this.emptyView);
   }

   /**
    * UI-thread entry point for the images loaded by run.
    */
   private void onImagesLoaded(List list) {
      this.applyImages(list);
   }

   /**
    * An empty result closes the screen only for groups whose album id is 0 or 6; any other empty
    * group stays open and shows its empty view.
    */
   private void applyImages(List list) {
      if(list.size() == 0 && (this.group.getAlbumId() == 0 || this.group.getAlbumId() == 6)) {
         this.finish();
      } else {
         this.adapter.setData(list);
         if(this.needScrollToEnd) {
            // Posted so the scroll runs after the adapter's new data has been laid out.
            this.recyclerView.post(new Runnable() {
               @Override
               public void run() {
                  PickImageActivity.this.scrollToBottom();
               }
            });
         } else {
            this.recyclerView.setEmptyView(this.emptyView);
         }

         // Stops any pull-to-refresh spinner once the data has been applied.
         AutoRefreshLayout layout = this.refreshLayout;
         if(layout != null) {
            layout.setRefreshing(false);
         }

      }
   }

   /**
    * Request code 5 is the one PickPhotoActivity and PickAddressAlbumActivity check in
    * onActivityResult.
    */
   public static void start(BaseActivity activity, GroupEntity entity) {
      Intent intent = new Intent(activity, PickImageActivity.class);
      intent.putExtra("group_entity", entity);
      activity.startActivityForResult(intent, 5);
   }

   @Override
   protected void initViews(View view, Bundle bundle) {
      // The group extra must be present, because its bucket name and later image load both read
      // it.
      this.group = (GroupEntity)this.getIntent().getParcelableExtra("group_entity");
      CustomToolbarLayout toolbarLayout = (CustomToolbarLayout)this.findViewById(R.id.toolbar_layout);
      toolbarLayout.setup(this, this.group.getBucketName());
      this.refreshLayout = (AutoRefreshLayout)this.rootView.findViewById(R.id.picture_refresh_layout);
      this.recyclerView = (GalleryRecyclerView)this.findViewById(R.id.recycler_view);
      this.refreshLayout.attachRecyclerView(this.recyclerView);
      this.recyclerView.addItemDecoration(new GridSpaceDecoration(2));
      // 8 is View.GONE; the list starts hidden, and the empty view is attached only after data
      // arrives.
      this.recyclerView.setVisibility(8);
      this.emptyView = this.findViewById(R.id.no_media);
      ClickGuard.bind(this.emptyView, new GroupEntity());
      this.layoutManager = new GridLayoutManager(this, DefaultValues.viewSize);
      this.recyclerView.setLayoutManager(this.layoutManager);
      if(this.adapter == null) {
         this.adapter = new AlbumListAdapter(this);
         this.recyclerView.setAdapter(this.adapter);
      }

      // The adapter is passed twice, filling both roles HeaderItemDecoration asks for.
      this.recyclerView.addItemDecoration(new HeaderItemDecoration(this, this.adapter, this.adapter));
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.layout_pick_image;
   }

   @Override
   protected boolean usesLifecycleEvents() {
      return true;
   }

   @Subscribe
   public void onColumnsChange(ColumnCountEvent event) {
      GridLayoutManager manager = this.layoutManager;
      if(manager != null) {
         manager.setSpanCount(DefaultValues.viewSize);
      }

   }

   @Subscribe
   public void onDataChange(DataChangeEvent event) {
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Subscribe
   public void onDataChange(AlbumDataEvent event) {
      this.needScrollToEnd = true;
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Override
   public void run() {
      final List images = AlbumManager.getInstance().getGroupImages(this.group);
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            PickImageActivity.this.onImagesLoaded(images);
         }
      });
   }
}
