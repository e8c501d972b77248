/*
 * Shows scan results as a grouped grid whose items can be selected and acted on in batches.
 * start() places the group list in ActivityCache under "group_entity" and puts data_type in the
 * intent. onPreCreate copies that list into groupList, and initViews then renders it through
 * setupRecycler and ImageGroupAdapter. Each DataChangeEvent reruns run() on BackgroundExecutor. It
 * prunes entries whose files are gone, renumbers the group titles, writes the list back to the
 * cache and refreshes on the UI thread. ImageSelection callbacks update the counter, the
 * select-all icon and the bottom bar, whose buttons and AlbumMenu items act on a copy of the
 * selection.
 */
package com.prisario.gallery.activity;

import resourceids.LayoutIds;
import resourceids.StringIds;
import app.resources.ViewIds;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import app.dialog.MessageDialog;
import app.dialog.GalleryDialogs;
import event.DataChangeEvent;
import eventbus.Subscribe;
import executor.BackgroundExecutor;
import app.album.GroupManager;
import app.album.ImageSelection;
import menu.AlbumMenu;
import menu.MenuItem;
import menu.PopupMenu;
import app.ui.theme.ThemeColors;
import theme.ThemeEvent;
import util.ActivityCache;
import util.ColorUtils;
import util.FileNameUtil;
import util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import gallery.adapter.ImageGroupAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ScanResultActivity extends BasePreviewActivity implements android.view.View.OnClickListener, Runnable, ImageSelection.SelectionListener, PopupMenu.ActionMenuListener {
   private TextView countLabel;
   private ImageView selectAllView;
   private GalleryRecyclerView recyclerView;
   private ImageGroupAdapter adapter;
   private SlidingSelectLayout selectLayout;
   private GridLayoutManager layoutManager;
   /**
    * Result kind from the "data_type" extra, 0 by default; 1 picks image texts, 2 and 0 their own
    * messages.
    */
   private int dataType;
   /**
    * Working copy of the cached groups, read and changed both on the UI thread and by run() on the
    * background executor.
    */
   private List groupList;
   private LottieAnimationView lottieView;
   /**
    * Holds areAllFavorite from the last count or data change. It picks the favorite or unfavorite
    * menu entry and is negated for setHiddenWithToast.
    */
   private boolean allSelected;
   private View emptyView;

   /**
    * Column count comes from DefaultValues.viewSize. The adapter is created only when none exists
    * yet, and it gets this activity as its selection listener.
    */
   private void setupRecycler() {
      this.layoutManager = new GridLayoutManager(this, DefaultValues.viewSize);
      this.recyclerView.setLayoutManager(this.layoutManager);
      // Example with 4 spans: a header returns 4 and fills a row, while each image returns 1, so
      // four images share a row.
      this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
         @Override
         public int getSpanSize(int position) {
            // Group headers take the whole row
            return ScanResultActivity.this.adapter.isHeader(position) ? ScanResultActivity.this.layoutManager.getSpanCount() : 1;
         }
      });
      if (this.adapter == null) {
         this.adapter = new ImageGroupAdapter(this);
         this.adapter.attachViews(this.selectLayout, this.recyclerView);
         this.recyclerView.setAdapter(this.adapter);
         this.adapter.getSelection().setListener(this);
      }

      this.recyclerView.addItemDecoration(new HeaderItemDecoration(this, this.adapter, this.adapter));
      // With defaultFlag set, titles count down in list order: three groups are titled with 3, 2
      // and 1. run() numbers them the same way.
      if (DefaultValues.defaultFlag) {
         int count = this.groupList.size();
         Iterator iter = this.groupList.iterator();

         while(iter.hasNext()) {
            ((ImageGroupEntity)iter.next()).setTitle(this.getString(StringIds.groupTitleFormat, new Object[]{count}));
            --count;
         }
      }

      this.showGroups(this.groupList);
      // toggleSelectAll is called only when there is at least one group.
      if (this.groupList != null && !this.groupList.isEmpty()) {
         this.adapter.toggleSelectAll(false);
      }

   }

   private void onCancelClick(View view) {
      this.finish();
   }

   private void onSelectionCancel(boolean delete) {
      if (delete) {
         this.adapter.getSelection().clearSelection();
      }

   }

   private void refreshList() {
      this.showGroups(this.groupList);
   }

   /**
    * After the groups are set, an empty list in edit mode clears the selection, and a non-empty
    * list outside edit mode calls selectAll. The label then shows either the empty text (image
    * wording for type 1) or the selected count. It also stops and hides the loading animation that
    * initViews started.
    */
   private void showGroups(List groups) {
      this.adapter.setGroups(groups);
      if (groups.isEmpty() && this.adapter.getSelection().isEditMode()) {
         this.adapter.clearSelection();
      } else if (!groups.isEmpty() && !this.adapter.getSelection().isEditMode()) {
         this.adapter.selectAll();
      }

      // 8 is View.GONE and 0 is View.VISIBLE, so the select-all icon disappears when there is
      // nothing to select.
      this.selectAllView.setVisibility(this.adapter.getItemCount() == 0 ? 8 : 0);
      int emptyTextResId = this.dataType == 1 ? StringIds.emptyImageResultText : StringIds.emptyResultText;
      this.countLabel.setText(this.adapter.getItemCount() == 0 ? this.getString(emptyTextResId) : this.getString(StringIds.selectedCountFormat, new Object[]{this.adapter.getSelection().getSelectedItems().size()}));
      this.recyclerView.setEmptyView(this.emptyView);
      this.lottieView.cancelAnimation();
      this.lottieView.setVisibility(8);
   }

   /**
    * The list travels through ActivityCache instead of the intent. onPreCreate reads it back under
    * the same "group_entity" key.
    */
   public static void start(Context context, List groupList, int dataType) {
      Intent intent = new Intent(context, ScanResultActivity.class);
      intent.putExtra("data_type", dataType);
      ActivityCache.put("group_entity", groupList);
      context.startActivity(intent);
   }

   private void setSelectAllState(boolean selected) {
      this.selectAllView.setSelected(selected);
   }

   @Override
   protected void initViews(View rootView, Bundle savedInstanceState) {
      super.initViews(rootView, savedInstanceState);
      View headerView = this.getLayoutInflater().inflate(LayoutIds.scanResultToolbar, null);
      // -1 for both sizes is MATCH_PARENT, so the inflated header fills the toolbar.
      Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -1);
      this.toolbar.addView(headerView, layoutParams);
      this.countLabel = (TextView)headerView.findViewById(ViewIds.selectedCount);
      this.selectAllView = (ImageView)headerView.findViewById(ViewIds.selectAll);
      this.selectAllView.setOnClickListener(this);
      this.selectLayout = (SlidingSelectLayout)this.findViewById(ViewIds.slidingSelectLayout);
      this.recyclerView = (GalleryRecyclerView)rootView.findViewById(ViewIds.recyclerView);
      this.recyclerView.addItemDecoration(new GridSpaceDecoration(2));
      // The grid starts hidden with the loading animation playing; showGroups later stops the
      // animation and attaches the empty view.
      this.recyclerView.setVisibility(8);
      this.lottieView = (LottieAnimationView)this.findViewById(ViewIds.loadingAnimation);
      this.lottieView.setVisibility(0);
      this.lottieView.playAnimation();
      this.emptyView = rootView.findViewById(ViewIds.emptyView);
      TextView emptyText = (TextView)this.emptyView.findViewById(ViewIds.emptyText);
      // Only type 0 replaces the empty text; image and video results keep the layout's text.
      if (this.dataType == 0) {
         emptyText.setText(this.getString(StringIds.emptyMediaResultText));
      }

      this.emptyView.findViewById(ViewIds.emptyAction).setVisibility(8);
      this.bottomBar.findViewById(ViewIds.bottomAction).setOnClickListener(this);
      this.bottomBar.findViewById(ViewIds.bottomExtra).setVisibility(8);
      this.bottomBar.findViewById(ViewIds.bottomShare).setOnClickListener(this);
      this.bottomBar.findViewById(ViewIds.bottomDelete).setOnClickListener(this);
      this.bottomBar.findViewById(ViewIds.bottomMore).setOnClickListener(this);
      // Comes last because showGroups, reached from here, uses countLabel, selectAllView,
      // lottieView and emptyView, which are all assigned above.
      this.setupRecycler();
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.activityScanResult;
   }

   /**
    * The cached list is copied into a new ArrayList, so removals in run() do not change the
    * caller's list object. A missing entry gives an empty list.
    */
   @SuppressWarnings({"unchecked"})
   @Override
   protected boolean onPreCreate(Bundle savedInstanceState) {
      this.dataType = this.getIntent().getIntExtra("data_type", 0);
      List list = (List)ActivityCache.get("group_entity", false);
      if (list != null) {
         this.groupList = new ArrayList(list);
      } else {
         this.groupList = new ArrayList();
      }

      return super.onPreCreate(savedInstanceState);
   }

   /**
    * Tints the select-all icon from the icon colour to the accent colour. It is skipped while
    * selectAllView is not yet assigned.
    */
   @Override
   public void onThemeChanged(ThemeEvent event) {
      super.onThemeChanged(event);
      ThemeColors theme = (ThemeColors)event;
      if (this.selectAllView != null) {
         ImageViewCompat.setImageTintList(this.selectAllView, ColorUtils.createColorStateList(theme.getIconColor(), theme.getAccentColor()));
      }

   }

   @Override
   public void onSelectionChanged() {
      this.adapter.refreshCheckState();
   }

   @Override
   protected boolean usesLifecycleEvents() {
      return true;
   }

   /**
    * The select-all icon is on only when every image is selected: 5 of 5 turns it on, 4 of 5 turns
    * it off.
    */
   @Override
   public void onCountChanged(int currentCount) {
      this.countLabel.setText(this.getString(StringIds.selectedCountFormat, new Object[]{currentCount}));
      this.setSelectAllState(currentCount == this.adapter.getAllImages().size());
      this.allSelected = this.adapter.getSelection().areAllFavorite();
   }

   /**
    * Every mode change resets the label to zero and clears the select-all icon. Opening makes the
    * bar visible and plays showAnimation; closing only plays hideAnimation here.
    */
   @Override
   public void onEditModeChanged(boolean editModeOpen) {
      this.countLabel.setText(this.getString(StringIds.selectedCountFormat, new Object[]{0}));
      this.selectAllView.setSelected(false);
      if (editModeOpen) {
         this.bottomBar.clearAnimation();
         this.bottomBar.setVisibility(0);
         this.bottomBar.startAnimation(this.showAnimation);
      } else {
         this.bottomBar.clearAnimation();
         this.bottomBar.startAnimation(hideAnimation);
      }

   }

   /**
    * Refreshes the favorite flag, then reruns run() on the background executor to prune and
    * retitle the groups.
    */
   @Subscribe
   public void onDataChange(DataChangeEvent event) {
      if (this.adapter != null && this.adapter.getSelection() != null) {
         this.allSelected = this.adapter.getSelection().areAllFavorite();
      }

      BackgroundExecutor.getExecutor().execute(this);
   }

   /**
    * Works on a snapshot of the selection. Rename and set-as use only the first item, and
    * getPrimaryItems offers them only for a single selection. Favorite and unfavorite both call
    * setHiddenWithToast with the negated flag. Hide and unhide open the batch dialog, passing true
    * for hide.
    */
   @Override
   public void onMenuItemClick(MenuItem item, View anchor) {
      List list = new ArrayList(this.adapter.getSelection().getSelectedItems());
      if (item.getId() == StringIds.menuMoveTo) {
         MoveToAlbumActivity.start(this, list, false);
      } else if (item.getId() == StringIds.menuCopyTo) {
         MoveToAlbumActivity.start(this, list, true);
      } else if (item.getId() == StringIds.menuRename) {
         GalleryDialogs.showRenameImageDialog(this, (ImageEntity)list.get(0), null, null);
      } else if (item.getId() == StringIds.menuRestore) {
         MediaActions.trashImages(this, list, null);
      } else if (item.getId() == StringIds.menuFavorite || item.getId() == StringIds.menuUnfavorite) {
         MediaActions.setHiddenWithToast(this, list, !this.allSelected);
      } else if (item.getId() == StringIds.menuSetAs) {
         MediaActions.setWallpaper(this, (ImageEntity)list.get(0));
      } else if (item.getId() != StringIds.menuHide && item.getId() != StringIds.menuUnhide) {
         if (item.getId() == StringIds.menuDetails) {
            DetailActivity.launchPreview(this, list);
         }
      } else {
         GalleryDialogs.showBatchRenameDialog(this, list, item.getId() == StringIds.menuHide, null, null);
      }

   }

   /**
    * Builds the menu from the current selection. Move, copy and details are always present, and
    * exactly one of favorite or unfavorite appears. Restore appears when allImagesVisible is
    * false, and hide or unhide follows hasEmptyPath. Example: two visible items with allSelected
    * false give move, copy, favorite, hide or unhide, and details.
    */
   @Override
   public List getPrimaryItems() {
      List imageList = this.adapter.getSelection().getSelectedItems();
      ArrayList menuItems = new ArrayList();
      menuItems.add(MenuItem.create(StringIds.menuMoveTo));
      menuItems.add(MenuItem.create(StringIds.menuCopyTo));
      if (imageList.size() == 1) {
         menuItems.add(MenuItem.create(StringIds.menuRename));
      }

      menuItems.add(MenuItem.create(this.allSelected ? StringIds.menuUnfavorite : StringIds.menuFavorite));
      if (!GroupManager.allImagesVisible(imageList)) {
         menuItems.add(MenuItem.create(StringIds.menuRestore));
      }

      if (imageList.size() == 1 && !GroupManager.hasNonPrivateImage(imageList)) {
         menuItems.add(MenuItem.create(StringIds.menuSetAs));
      }

      menuItems.add(MenuItem.create(GroupManager.hasEmptyPath(imageList) ? StringIds.menuHide : StringIds.menuUnhide));
      menuItems.add(MenuItem.create(StringIds.menuDetails));
      return menuItems;
   }

   /**
    * An open preview takes the back press first, then rapid presses are dropped. Otherwise a
    * confirmation dialog appears, and confirming finishes the screen.
    */
   @Override
   public void onBackPressed() {
      if (this.previewLayout != null && this.previewLayout.handleBack()) {
         return;
      }
      if (ClickGuard.isFastClick()) {
         return;
      }

      String tipText = this.dataType == 1 ? this.getString(StringIds.stopImageScanMessage) : (this.dataType == 2 ? this.getString(StringIds.stopVideoScanMessage) : this.getString(StringIds.stopMediaScanMessage));
      MessageDialog dialog = new MessageDialog(this, this.getString(StringIds.stopScanTitle), tipText, (view) -> {
         this.onCancelClick(view);
      });
      dialog.show();
   }

   /**
    * Select-all passes the icon's current selected state to the adapter. Each bottom button copies
    * the selection and, when the copy is empty, falls through to the noSelectionTip toast. Ids not
    * handled here return without a toast.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == ViewIds.selectAll) {
         this.adapter.toggleSelectAll(view.isSelected());
      } else {
         List list;
         if (id == ViewIds.bottomAction) {
            list = new ArrayList(this.adapter.getSelection().getSelectedItems());
            if (!list.isEmpty()) {
               // The lock is turned off before the permission request for the selected items.
               this.setLockEnabled(false);
               this.requestPermissionsForAction(list, null, null);
               return;
            }
         } else if (id == ViewIds.bottomShare) {
            list = new ArrayList(this.adapter.getSelection().getSelectedItems());
            if (!list.isEmpty()) {
               ShareActivity.start(this, this.adapter.getAllImages(), this.adapter.getSelection());
               return;
            }
         } else if (id == ViewIds.bottomDelete) {
            list = new ArrayList(this.adapter.getSelection().getSelectedItems());
            if (!list.isEmpty()) {
               // The callback clears the selection only when it receives true.
               MediaActions.deleteImages(this, list, (delete) -> {
                  this.onSelectionCancel(delete);
               });
               return;
            }
         } else {
            if (id != ViewIds.bottomMore) {
               return;
            }

            list = new ArrayList(this.adapter.getSelection().getSelectedItems());
            if (!list.isEmpty()) {
               (new AlbumMenu(this, this)).show(view);
               return;
            }
         }

         ToastUtil.show(this, StringIds.noSelectionTip);
      }
   }

   /**
    * Runs on the background executor. Any exception ends the pruning early, but the cache write
    * and UI refresh below still run.
    */
   @Override
   public void run() {
      try {
         int i;
         // Drop entries whose files no longer exist, and groups that become empty
         for(i = 0; i < this.groupList.size(); ++i) {
            // After a removal, j is stepped back so the item that shifted into its slot is still
            // checked. When a group empties, it is removed, i is stepped back and the inner loop
            // breaks. Example: a group whose two files are both gone loses index 0 twice and is
            // then dropped.
            for(int j = 0; j < ((ImageGroupEntity)this.groupList.get(i)).getImages().size(); ++j) {
               String path = ((ImageEntity)((ImageGroupEntity)this.groupList.get(i)).getImages().get(j)).getPath();
               if (TextUtils.isEmpty(FileNameUtil.getExtension(path, true)) || !(new File(path)).exists()) {
                  ((ImageGroupEntity)this.groupList.get(i)).getImages().remove(j);
                  --j;
                  if (((ImageGroupEntity)this.groupList.get(i)).getImages().size() <= 0) {
                     this.groupList.remove(i);
                     --i;
                     break;
                  }
               }
            }
         }

         // Renumbers after pruning so titles have no gaps: three groups read 3, 2, 1 with
         // defaultFlag set and 1, 2, 3 without.
         for(i = 0; i < this.groupList.size(); ++i) {
            if (DefaultValues.defaultFlag) {
               ((ImageGroupEntity)this.groupList.get(i)).setTitle(this.getString(StringIds.groupTitleFormat, new Object[]{this.groupList.size() - i}));
            } else {
               ((ImageGroupEntity)this.groupList.get(i)).setTitle(this.getString(StringIds.groupTitleFormat, new Object[]{i + 1}));
            }
         }
      } catch (Exception e) {
      }

      // Stores the pruned list so the cache matches what is shown; the adapter update happens on
      // the UI thread.
      ActivityCache.put("group_entity", this.groupList);
      this.runOnUiThread(() -> {
         this.refreshList();
      });
   }
}
