/*
 * Lists all album groups in a grid so the user can pick one, and passes a picked image's result
 * back to the caller. Groups are loaded on BackgroundExecutor through this class's run method and
 * handed to the adapter on the UI thread. This happens once in initViews and again after any
 * DataChangeEvent or AlbumDataEvent. The grid's column count follows orientation and device type,
 * and is rebuilt on configuration change.
 */
package com.prisario.gallery.activity;

import resources.R;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.AlbumAdapter;

import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.lb.library.AndroidUtil;

import util.ScreenUtil;

import java.util.List;

import eventbus.Subscribe;

import event.DataChangeEvent;
import event.AlbumDataEvent;

import data.AlbumManager;

import executor.BackgroundExecutor;

public class PickAddressAlbumActivity extends BaseImageActivity implements Runnable {
   private AlbumAdapter adapter;
   private GalleryRecyclerView recyclerView;

   /**
    * Static bridge used by the UI-thread Runnable posted from run.
    */
   static void updateAlbums(PickAddressAlbumActivity activity, List list) {
      activity.setAlbums(list);
   }

   /**
    * Columns: portrait phone 1, portrait tablet 2, landscape phone 2, landscape tablet 3.
    */
   private int getSpanCount(boolean landscape) {
      int count = 2;
      if(landscape) {
         if(ScreenUtil.isTablet(this)) {
            count = 3;
         }
      } else if(!ScreenUtil.isTablet(this)) {
         count = 1;
      }

      return count;
   }

   private void updateTitle() {
      this.toolbar.setTitle(this.getString(R.string.item_camera));
   }

   private void setAlbums(List list) {
      this.adapter.setGroups(list);
   }

   @Override
   protected void initViews(View view, Bundle bundle) {
      super.initViews(view, bundle);
      PickAddressAlbumActivity activity = this;
      // Posted so the title is set after the toolbar's own setup, replacing any title set earlier.
      this.toolbar.post(new Runnable() {
         @Override
         public void run() {
            activity.updateTitle();
         }
      });
      this.recyclerView = (GalleryRecyclerView)view.findViewById(R.id.recycler_view);
      this.recyclerView.setEmptyView(view.findViewById(R.id.no_media));
      this.recyclerView.setHasFixedSize(true);
      this.recyclerView.addItemDecoration(new GridSpaceDecoration(4));
      this.recyclerView.setLayoutManager(new GridLayoutManager(this, this.getSpanCount(ScreenUtil.isLandscape(this))));
      this.adapter = new AlbumAdapter(this);
      this.adapter.setHasStableIds(true);
      this.recyclerView.setAdapter(this.adapter);
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Override
   protected int getLayoutId() {
      return R.layout.layout_pick_image_album;
   }

   @Override
   protected boolean usesLifecycleEvents() {
      return true;
   }

   @Subscribe
   public void onDataChange(DataChangeEvent event) {
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Subscribe
   public void onDataChange(AlbumDataEvent event) {
      BackgroundExecutor.getExecutor().execute(this);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if(requestCode == 5 && resultCode == -1) {
         this.setResult(-1, data);
         AndroidUtil.end(this);
      }

   }

   @Override
   public void onBackPressed() {
      if(this.adapter.getSelection().isEditMode()) {
         this.adapter.exitEditMode();
      } else {
         AndroidUtil.end(this);
      }

   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      boolean landscape;
      if(configuration.orientation == 2) {
         landscape = true;
      } else {
         landscape = false;
      }

      this.recyclerView.setLayoutManager(new GridLayoutManager(this, this.getSpanCount(landscape)));
   }

   @Override
   public void run() {
      final List groups = AlbumManager.getInstance().getAllGroups();
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            PickAddressAlbumActivity.updateAlbums(PickAddressAlbumActivity.this, groups);
         }
      });
   }
}
