/*
 * Shows a full-screen, swipeable preview of trashed images, with per-image date, time, address and
 * file name, plus delete and restore actions. A caller uses one of the static starters, which put
 * the image list and an optional ImageSelection into ActivityCache and pass the tapped entity in
 * the intent. initViews wires the views and calls loadData, which reads the cache back, opens the
 * pager at that entity and keeps the position field in step with page changes. With a selector,
 * the screen becomes a picker: a select toggle replaces the bottom bar. Data-change events remove
 * the current page and close the screen once the list is empty.
 */
package com.prisario.gallery.activity;

import resources.R;

import app.ui.theme.ThemeColors;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import adapter.PreviewPagerAdapter;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.slide.viewpager.SlideTouchLayout;
import com.lb.library.AndroidUtil;

import app.player.SystemUiHelper;

import app.album.ImageSelection;

import util.ActivityCache;
import app.util.ActivityUtils;
import util.ColorUtils;
import util.DialogWindowHelper;
import util.FileNameUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import event.DataChangeEvent;

import app.gallery.actions.BrightnessUtil;
import app.gallery.actions.DateFormatter2;
import app.gallery.actions.ClickGuard;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import skin.ThemeRegistry;

import slide.SlideTouchHelper;

/**
 * The position field is the shared index that the page callback, getCurrentEntity, scrollToEntity
 * and onDataChange all read or write; the landscape field is set on creation and on every
 * configuration change and decides whether the status bar and top bar are shown.
 */
public class PhotoPreviewTrashActivity extends BaseActivity {
   private ViewGroup bottomLayout;
   private ImageSelection selector;
   private PreviewPagerAdapter pagerAdapter;
   private View topBar;
   private int insetLeft;
   private boolean landscape = false;
   private ViewPager2 viewPager;
   private ArrayList entities = new ArrayList();
   private int position;
   private SlideTouchHelper slideTouchHelper;
   private TextView dateView;
   private TextView timeView;
   private TextView pathView;
   private ImageView selectButton;
   private TextView titleView;
   private View fallbackView;
   private ViewGroup topLayout;
   private int insetRight = 0;

   /**
    * Clamps a negative position to 0 before picking the entity to pass; for example, position -3
    * on a list of 5 sends the first entity. The list is cached as a new ArrayList, and the
    * selector key is set to null, so the preview opens without a selection toggle.
    */
   public static void startPreview(BaseActivity activity, List list, int position) {
      Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
      int index = position;
      if(position < 0) {
         index = 0;
      }

      // If the index is past the end, no entity is put in the intent and loadData keeps its
      // default position.
      if(list.size() > index) {
         intent.putExtra("trash_preview_position", (Parcelable)list.get(index));
      }

      ActivityCache.put("trash_preview_data", new ArrayList(list));
      ActivityCache.put("trash_picture_selector", null);
      activity.startActivity(intent);
   }

   /**
    * Unlike startPreview, the list object itself is cached and the position is not clamped, so a
    * negative position would make list.get fail.
    */
   public static void startPreviewWithSelector(BaseActivity activity, List list, ImageSelection selection, int position) {
      Intent intent = new Intent(activity, PhotoPreviewTrashActivity.class);
      ActivityCache.put("trash_preview_data", list);
      ActivityCache.put("trash_picture_selector", selection);
      if(list.size() > position) {
         intent.putExtra("trash_preview_position", (Parcelable)list.get(position));
      }

      activity.startActivity(intent);
   }

   /**
    * Reads the pager's current page, stores it clamped into position, then returns that entity.
    * For example, with 3 entities and a current item of 5, position becomes 2 and the third entity
    * is returned. An empty list leaves position at -1 and falls back to index 0.
    */
   private ImageEntity getCurrentEntity() {
      int current = this.viewPager.getCurrentItem();
      this.position = current;
      // Keep the stored position inside the list bounds
      if(current < 0) {
         this.position = 0;
      } else if(current >= this.entities.size()) {
         this.position = this.entities.size() - 1;
      }

      int index;
      if(this.position >= 0 && this.position < this.entities.size()) {
         index = this.position;
      } else {
         index = 0;
      }

      return (ImageEntity)this.entities.get(index);
   }

   /**
    * Shows the controls again: the bottom bar only in normal mode, the top layout always, and the
    * theme background. The status bar stays hidden in landscape.
    */
   private void refreshDisplayState() {
      if(this.selector == null) {
         this.bottomLayout.setVisibility(View.VISIBLE);
      }

      this.topLayout.setVisibility(View.VISIBLE);
      ThemeColors colors = (ThemeColors)ThemeRegistry.getInstance().getTheme();
      this.viewPager.setBackgroundColor(colors.getMode());
      if(this.landscape) {
         this.hideStatusBar();
      } else {
         this.showStatusBar();
      }

   }

   /**
    * Fills the top bar from the current entity. A dateTaken of 0 and an empty address both clear
    * their fields, so text from the previous page never stays behind. In selector mode it also
    * syncs the toggle with the selection state.
    */
   private void updateInfo() {
      if(this.entities.size() != 0 && this.position > -1) {
         ImageEntity entity = this.getCurrentEntity();
         this.titleView.setText(FileNameUtil.getFileName(entity.getPath()));
         if(entity.getDateTaken() != 0L) {
            this.dateView.setText(DateFormatter2.formatDate(entity.getDateTaken()));
            this.timeView.setText(DateFormatter2.formatTime(entity.getDateTaken()));
         } else {
            this.dateView.setText("");
            this.timeView.setText("");
         }

         if(!TextUtils.isEmpty(entity.getAddress())) {
            this.pathView.setText(entity.getAddress());
         } else {
            this.pathView.setText("");
         }

         ImageSelection selection = this.selector;
         if(selection != null) {
            boolean selected = selection.isSelected(entity);
            this.selectButton.setSelected(selected);
         }
      }

   }

   /**
    * The fallback view takes the title's place whenever file names are turned off in settings.
    */
   private void updateTitleVisibility() {
      if(SettingsStore.getInstance().isDisplayFileName()) {
         this.titleView.setVisibility(View.VISIBLE);
         this.fallbackView.setVisibility(View.GONE);
      } else {
         this.titleView.setVisibility(View.GONE);
         this.fallbackView.setVisibility(View.VISIBLE);
      }

   }

   /**
    * The top bar is hidden in landscape; visibility 0 is View.VISIBLE.
    */
   private void updateTopBarVisibility() {
      if(this.topBar != null) {
         View bar = this.topBar;
         byte visibility;
         if(this.landscape) {
            visibility = View.GONE;
         } else {
            visibility = 0;
         }

         bar.setVisibility(visibility);
      }

   }

   /**
    * Counterpart of refreshDisplayState: hides the bars, turns the background black and hides the
    * status bar. In selector mode the bottom bar is already gone, so it is left alone.
    */
   private void hideControls() {
      if(this.selector == null) {
         this.bottomLayout.setVisibility(View.GONE);
      }

      this.topLayout.setVisibility(View.GONE);
      this.viewPager.setBackgroundColor(this.getResources().getColor(R.color.black));
      this.hideStatusBar();
   }

   /**
    * Static bridge used by the anonymous page callback in loadData.
    */
   static void refreshInfo(PhotoPreviewTrashActivity activity) {
      activity.updateInfo();
   }

   /**
    * Finishes at once if the cache holds no list or an empty one. The selector must be read before
    * the adapter is built and the views are switched, because refreshDisplayState and updateInfo
    * both branch on it.
    */
   private void loadData() {
      this.entities = (ArrayList)ActivityCache.get("trash_preview_data", false);
      ArrayList list = this.entities;
      if(list != null && !list.isEmpty()) {
         this.selector = (ImageSelection)ActivityCache.get("trash_picture_selector", false);
         ImageEntity entity = (ImageEntity)this.getIntent().getParcelableExtra("trash_preview_position");
         if(entity != null) {
            // indexOf relies on ImageEntity equality to find the parceled copy in the cached list.
            this.position = this.entities.indexOf(entity);
         }

         this.pagerAdapter = new PreviewPagerAdapter(this, this.entities);
         this.viewPager.setAdapter(this.pagerAdapter);
         this.viewPager.setCurrentItem(this.position, false);
         // Each swipe stores the new page in position before refreshing the info, so updateInfo
         // and getCurrentEntity see the new page.
         this.viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
               PhotoPreviewTrashActivity.setPosition(PhotoPreviewTrashActivity.this, page);
               PhotoPreviewTrashActivity.refreshInfo(PhotoPreviewTrashActivity.this);
            }
         });
         // Selector mode: the top bar shows the select toggle, and the bottom delete/restore bar
         // is hidden.
         if(this.selector != null) {
            this.topLayout.setVisibility(View.VISIBLE);
            this.selectButton.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.GONE);
            ThemeColors colors = (ThemeColors)ThemeRegistry.getInstance().getTheme();
            this.viewPager.setBackgroundColor(colors.getMode());
         }

         this.refreshDisplayState();
         this.hideNavigationBar();
         this.updateInfo();
      } else {
         AndroidUtil.end(this);
      }
   }

   /**
    * Static bridge that lets the page callback write the private position.
    */
   static void setPosition(PhotoPreviewTrashActivity activity, int position) {
      activity.position = position;
   }

   /**
    * Called by SlideTouchHelper with a chosen entity; jumps the pager there without animation and
    * brings the controls back.
    */
   private void scrollToEntity(ImageEntity entity) {
      int index = this.entities.indexOf(entity);
      this.position = index;
      this.viewPager.setCurrentItem(index, false);
      this.refreshDisplayState();
   }

   /**
    * Tapping the file title rotates the current image by 90 degrees through MediaActions.
    */
   private void onInfoClick(View view) {
      MediaActions.rotateImage(this.getCurrentEntity(), 90);
   }

   /**
    * Pads the top layout by the left and right system insets, and only when they change, so a
    * notch or side navigation bar does not cover the controls. Insets are returned untouched so
    * other listeners still receive them.
    */
   private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
      if(this.topLayout != null && (insets.getSystemWindowInsetLeft() != this.insetLeft || insets.getSystemWindowInsetRight() != this.insetRight)) {
         this.insetLeft = insets.getSystemWindowInsetLeft();
         this.insetRight = insets.getSystemWindowInsetRight();
         this.topLayout.setPadding(this.insetLeft, 0, this.insetRight, 0);
      }

      return insets;
   }

   @Override
   protected void initViews(View view, Bundle bundle) {
      ActivityUtils.setupActivity(this, ((ThemeColors)ThemeRegistry.getInstance().getTheme()).isDefaultColor());
      SystemUiHelper.setLayoutHideNavigation(this, true);
      this.getWindow().setNavigationBarColor(0);
      if(SettingsStore.getInstance().isPreviewMaxBrightness()) {
         BrightnessUtil.setBrightness(this, 1.0F);
      }

      this.topBar = this.findViewById(R.id.top_bar_layout);
      DialogWindowHelper.applyStatusBarPadding(this.topBar);
      SlideTouchLayout layout = (SlideTouchLayout)this.findViewById(R.id.slide_touch_layout);
      // The helper reports a chosen entity back through scrollToEntity.
      this.slideTouchHelper = new SlideTouchHelper(this, layout, entity -> scrollToEntity(entity));
      this.viewPager = (ViewPager2)view.findViewById(R.id.preview_pager);
      this.topLayout = view.findViewById(R.id.preview_top_trash);
      this.fallbackView = this.findViewById(R.id.title_fallback);
      this.titleView = (TextView)this.findViewById(R.id.file_title);
      this.dateView = (TextView)this.topLayout.findViewById(R.id.preview_date_trash);
      TextView textView = this.dateView;
      byte visibility;
      // Date and time share the same setting; 0 is View.VISIBLE.
      if(SettingsStore.getInstance().isShowPicTime()) {
         visibility = 0;
      } else {
         visibility = View.GONE;
      }

      textView.setVisibility(visibility);
      this.timeView = (TextView)this.topLayout.findViewById(R.id.preview_time_trash);
      textView = this.timeView;
      if(SettingsStore.getInstance().isShowPicTime()) {
         visibility = 0;
      } else {
         visibility = View.GONE;
      }

      textView.setVisibility(visibility);
      this.pathView = (TextView)this.findViewById(R.id.path_trash);
      TextView pathText = this.pathView;
      byte pathVisibility;
      // 8 is View.GONE.
      if(SettingsStore.getInstance().isShowPicAddr()) {
         pathVisibility = 0;
      } else {
         pathVisibility = 8;
      }

      pathText.setVisibility(pathVisibility);
      this.updateTitleVisibility();
      this.bottomLayout = view.findViewById(R.id.preview_bottom_layout);
      this.selectButton = (ImageView)view.findViewById(R.id.select_picture);
      // The select toggle, back button, delete and restore buttons all go to onStartClick, which
      // tells them apart by view id.
      this.selectButton.setOnClickListener(this::onStartClick);
      ThemeColors colors = (ThemeColors)ThemeRegistry.getInstance().getTheme();
      ImageView button = this.selectButton;
      if(button != null) {
         ImageViewCompat.setImageTintList(button, ColorUtils.createColorStateList(colors.getBaseColorValue(), colors.getSecondaryColor()));
      }

      // Editing, sharing and detail actions from the shared preview layout are hidden, because
      // this screen only offers delete and restore.
      view.findViewById(R.id.preview_filter).setVisibility(View.GONE);
      view.findViewById(R.id.preview_eraser).setVisibility(View.GONE);
      view.findViewById(R.id.preview_crop).setVisibility(View.GONE);
      this.findViewById(R.id.file_title).setOnClickListener(v -> onInfoClick(v));
      view.findViewById(R.id.back_press).setOnClickListener(this::onStartClick);
      this.bottomLayout.findViewById(R.id.preview_details).setVisibility(View.GONE);
      this.bottomLayout.findViewById(R.id.switch_pic_layout).setVisibility(View.GONE);
      this.bottomLayout.findViewById(R.id.faces_rl).setVisibility(View.GONE);
      this.bottomLayout.findViewById(R.id.share_preview).setVisibility(View.GONE);
      this.bottomLayout.findViewById(R.id.set_as).setVisibility(View.GONE);
      this.bottomLayout.findViewById(R.id.preview_delete).setOnClickListener(this::onStartClick);
      this.bottomLayout.findViewById(R.id.trash_restore_image).setVisibility(View.VISIBLE);
      this.bottomLayout.findViewById(R.id.trash_restore_image).setOnClickListener(this::onStartClick);
      boolean isLandscape;
      // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE.
      if(this.getResources().getConfiguration().orientation == 2) {
         isLandscape = true;
      } else {
         isLandscape = false;
      }

      this.landscape = isLandscape;
      this.updateTopBarVisibility();
      this.loadData();
      ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> onApplyWindowInsets(v, insets));
   }

   @Override
   protected int getLayoutId() {
      return R.layout.layout_photo_preview_trash;
   }

   @Override
   protected boolean onPreCreate(Bundle bundle) {
      ActivityUtils.setupActivity(this);
      return super.onPreCreate(bundle);
   }

   protected boolean isStatusBarTransparent() {
      return false;
   }

   @Override
   protected boolean usesLifecycleEvents() {
      return true;
   }

   @Subscribe
   public void onDataChange(DataChangeEvent event) {
      int type = event.type;
      if(type == 8 || type == 10) {
         this.entities.remove(this.viewPager.getCurrentItem());
         if(this.entities.isEmpty()) {
            AndroidUtil.end(this);
         } else {
            int current = this.position;
            if(current > 0) {
               this.viewPager.setCurrentItem(current, false);
            }

            this.pagerAdapter.notifyDataSetChanged();
            this.updateInfo();
         }
      }

   }

   /**
    * Tapping a page toggles the controls. Hiding happens only while the window has focus, so a tap
    * that arrives while a dialog has focus does not hide the bars.
    */
   public void toggleControls() {
      if(this.topLayout.getVisibility() == View.VISIBLE) {
         if(this.hasWindowFocus()) {
            this.hideControls();
         }
      } else {
         this.refreshDisplayState();
      }

   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      boolean handled;
      try {
         handled = super.dispatchTouchEvent(event);
      } catch (Exception e) {
         handled = false;
      }

      return handled;
   }

   @Override
   public void onConfigurationChanged(Configuration configuration) {
      super.onConfigurationChanged(configuration);
      boolean isLandscape;
      if(configuration.orientation == 2) {
         isLandscape = true;
      } else {
         isLandscape = false;
      }

      this.landscape = isLandscape;
      if(this.topLayout.getVisibility() == View.VISIBLE) {
         if(this.landscape) {
            this.hideStatusBar();
         } else {
            this.showStatusBar();
         }
      }

      this.updateTopBarVisibility();
   }

   /**
    * ClickGuard drops rapid repeat taps. With an empty list it shows a toast and closes instead of
    * acting.
    */
   public void onStartClick(View view) {
      if(!ClickGuard.isFastClick()) {
         if(this.entities.isEmpty()) {
            ToastUtil.show(this, R.string.preview_no_resource);
            this.finish();
         } else {
            int id = view.getId();
            if(id == R.id.back_press) {
               this.onBackPressed();
            } else if(id == R.id.select_picture) {
               ImageSelection selection = this.selector;
               if(selection != null) {
                  // Selects or deselects based on the button's old state, then flips the button to
                  // match.
                  selection.setSelectedAndNotify(this.getCurrentEntity(), !this.selectButton.isSelected());
               }

               boolean selected = !this.selectButton.isSelected();
               this.selectButton.setSelected(selected);
            } else if(id == R.id.preview_delete) {
               // Delete and restore both act on just the current entity, wrapped in a one-element
               // list for MediaActions.
               List list = new ArrayList(1);
               list.add(this.getCurrentEntity());
               MediaActions.confirmDeleteImages(this, list, null);
            } else if(id == R.id.trash_restore_image) {
               List list = new ArrayList(1);
               list.add(this.getCurrentEntity());
               MediaActions.trashImages(this, list, null);
            }

         }
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      int visibility;
      // The bottom bar is shown only while the window has focus. On gaining focus it is shown
      // only when no selector is set and the other controls are visible.
      if(hasFocus) {
         this.hideNavigationBar();
         visibility = this.selector == null && this.topLayout.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE;
      } else {
         this.showNavigationBar();
         visibility = View.GONE;
      }

      this.bottomLayout.setVisibility(visibility);
   }
}
