/*
 * Opens AlbumImageActivity in search mode for a group: startSearch shows a features interstitial
 * through AdLauncher, then its callback starts this activity with the group entity and "is_search"
 * set true.
 */
package com.prisario.gallery.activity;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import app.album.AdLauncher;

public class SearchAlbumImageActivity extends AlbumImageActivity {
   private static void launchSearch(BaseActivity activity, GroupEntity entity) {
      Intent intent = new Intent(activity, SearchAlbumImageActivity.class);
      intent.putExtra("group_entity", entity);
      intent.putExtra("is_search", true);
      activity.startActivity(intent);
   }

   public static void startSearch(BaseActivity activity, GroupEntity entity) {
      AdLauncher.showFeaturesInterstitial(activity, () -> {
         launchSearch(activity, entity);
      });
   }
}
