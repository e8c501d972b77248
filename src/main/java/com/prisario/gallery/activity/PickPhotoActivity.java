/*
 * Top-level screen for choosing media, with two tabbed pages: all photos and albums. setupTabs
 * builds the pages and then either asks for storage permissions with request code 2000 or, if
 * access already exists, reloads the CursorMapper data. Permission results and request-code 2000
 * results reload on success; the first shows a rationale and the second closes the screen when
 * access is still missing. A result with request code 5 and RESULT_OK from an image picker is
 * passed to this activity's caller. Each page is detached in onDestroy.
 */
package com.prisario.gallery.activity;

import resources.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import gallery.adapter.PagePagerAdapter;

import app.gallery.list.AlbumGridFragment;
import app.gallery.list.BaseGroupPage;
import app.gallery.list.MediaGridFragment;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.view.CustomToolbarLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;
import com.prisario.gallery.view.viewpager.PagerSlidingTabStrip;
import com.lb.library.AndroidUtil;

import app.ui.theme.ThemeColors;

import theme.ThemeEvent;
import skin.ThemeRegistry;

import data.CursorMapper;

import app.dialog.GalleryDialogs;

import permission.PermissionRequest;
import permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import event.EventBus;
import event.PermissionEvent2;

public class PickPhotoActivity extends BaseActivity {
   private List fragments;
   private MyViewPager viewPager;
   private PagerSlidingTabStrip tabStrip;

   private void setupTabs() {
      MediaGridFragment mediaPage = new MediaGridFragment(this);
      AlbumGridFragment albumPage = new AlbumGridFragment(this);
      this.fragments = new ArrayList(2);
      this.fragments.add(mediaPage);
      this.fragments.add(albumPage);
      List titles = new ArrayList(2);
      titles.add(this.getString(R.string.all_photos));
      titles.add(this.getString(R.string.albums));
      PagePagerAdapter pagerAdapter = new PagePagerAdapter(this.fragments, titles);
      // A limit of 2 keeps both pages alive when switching tabs.
      this.viewPager.setOffscreenPageLimit(2);
      this.viewPager.setAdapter(pagerAdapter);
      this.tabStrip.setViewPager(this.viewPager);
      // Permissions are requested only when the required ones are missing and, on API 30 and up,
      // all-files access is not granted either; otherwise data is reloaded at once.
      if(!PermissionUtil.hasPermissions(this, BaseActivity.getRequiredPermissions()) && (Build.VERSION.SDK_INT < 30 || !Environment.isExternalStorageManager())) {
         PermissionRequest.PermissionBuilder builder = new PermissionRequest.PermissionBuilder(this, 2000, BaseActivity.getRequiredPermissions());
         PermissionUtil.requestPermissions(builder.setDialogBuilder(GalleryDialogs.createTwoTitleBuilder(this)).build());
      } else {
         CursorMapper.getInstance().reload();
      }

   }

   @Override
   protected void initViews(View view, Bundle bundle) {
      ((CustomToolbarLayout)this.findViewById(R.id.toolbar_layout)).setup(this, R.string.choose_media);
      this.tabStrip = (PagerSlidingTabStrip)this.findViewById(R.id.tabs);
      this.viewPager = (MyViewPager)this.findViewById(R.id.view_pager);
      this.setupTabs();
      // Applies the current theme's tab colors right away, because onThemeChanged otherwise runs
      // only on later theme events.
      this.onThemeChanged(ThemeRegistry.getInstance().getTheme());
   }

   @Override
   protected int getLayoutId() {
      return R.layout.layout_pick_photo;
   }

   @Override
   public void onPermissionsResult(int requestCode, List permissions) {
      // On API 34 and up, either the partial visual-media grant or full media access counts as
      // success, and PermissionEvent2 is posted before the reload.
      if(Build.VERSION.SDK_INT >= 34 && (PermissionUtil.hasPermissions(this, BaseActivity.VISUAL_SELECTED_PERMISSIONS) || PermissionUtil.hasPermissions(this, BaseActivity.MEDIA_PERMISSIONS))) {
         EventBus.getInstance().post(new PermissionEvent2());
         CursorMapper.getInstance().reload();
      } else if(PermissionUtil.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
         CursorMapper.getInstance().reload();
      } else {
         this.showPermissionRationale(requestCode, permissions);
      }

   }

   @Override
   public void onThemeChanged(ThemeEvent theme) {
      super.onThemeChanged(theme);
      ThemeColors colors = (ThemeColors)theme;
      this.tabStrip.setColors(colors.getAccentColor(), colors.getTertiaryColor());
      this.tabStrip.setIndicatorColor(colors.getAccentColor());
   }

   @Override
   protected boolean shouldCheckPermissions() {
      return false;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Code 5 with RESULT_OK passes the picked data up and closes; code 2000 reloads if access is
      // now granted and returns early, skipping super, or else closes the screen.
      if(requestCode == 5 && resultCode == -1) {
         this.setResult(-1, data);
         AndroidUtil.end(this);
      } else if(requestCode == 2000) {
         if(PermissionUtil.hasPermissions(this, BaseActivity.getRequiredPermissions())) {
            CursorMapper.getInstance().reload();
            return;
         }

         this.finish();
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onDestroy() {
      // fragments is set in setupTabs during initViews and must hold BaseGroupPage instances for
      // this cast to work.
      for(BaseGroupPage page : (List<BaseGroupPage>)this.fragments) {
         page.detach();
      }

      super.onDestroy();
   }
}
