/*
 * Hosts the gallery's main tabbed screen: a view pager of pages with a navigation strip, where the
 * third tab is a nested holder whose child switches between a lock page and views of the private
 * content. initViews finds the views, reads the last tab index, and calls initPages, which builds
 * the page and title lists in matching order, wires the page-change listener and restores that
 * tab. A background run then loads the trash list and hands it to the UI thread. currentPage
 * follows the selected tab, and menu-item lookups, back presses and activity results are passed to
 * it. Event-bus subscribers and lifecycle callbacks lock, unlock or rebuild the private tab, and
 * the receivers and observers registered in onPreCreate are unregistered in onDestroy.
 */
package com.prisario.gallery.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.preview.PreviewLayout;
import com.prisario.gallery.receiver.DataChangeReceiver;
import com.prisario.gallery.receiver.LocaleChangeReceiver;
import com.prisario.gallery.view.navigationbar.NavigationLayout;
import com.prisario.gallery.view.viewpager.MyViewPager;

import app.album.AdLauncher;

import resources.R;

import gallery.adapter.PagePagerAdapter;

import data.AlbumManager;

import util.AppContext;
import common.ComponentUtils;
import util.ToastUtil;

import executor.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import event.ActivityEvents;
import event.CancelLockEvent;
import event.EventBus;
import event.ExpandedEvent;
import event.HidePrivacyTabEvent;
import event.LockPrivateEvent;
import event.PrivacyViewAsEvent;
import event.UnlockPrivateEvent;

import data.CursorMapper;

import app.gallery.list.AlbumListPage;
import app.gallery.list.BaseAlbumPage;
import app.gallery.list.BaseGroupPage;
import app.gallery.list.GroupListPage;
import app.gallery.list.NestedPageHolder;
import app.gallery.list.AllImagesPage;
import app.gallery.list.SelectableGridView;
import app.gallery.list.AlbumsTabFragment;
import app.gallery.list.MainPhotoPage;
import app.gallery.list.PrivacyLockPage;

import menu.MenuItem;
import menu.MoreMenu;
import menu.PopupMenu;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;

import device.DeviceUtil;

import session.SessionManager;

import skin.ThemeRegistry;

import eventbus.Subscribe;

public class MainActivity extends BasePreviewActivity
        implements PopupMenu.ActionMenuListener, Runnable {

    /**
     * Page shown by the pager, set by initPages and onPageSelected; getPrimaryItems and several
     * other getters read it directly, so they assume initPages has already run.
     */
    private BaseAlbumPage currentPage;
    /**
     * Pages in tab order; index i is pager position i and matches pageTitles.get(i).
     */
    private List pages;
    private NavigationLayout navigationLayout;
    private List pageTitles;
    private MyViewPager viewPager;
    private ViewFlipper viewFlipper;
    private View privacyTabView;
    private MoreMenu mainPopup;
    private ViewGroup pageContainer;
    /**
     * Set by markNeedRefresh and used once by the next onResume, which clears it.
     */
    private boolean needsRefresh;
    private boolean viewAsPrivacy;
    /**
     * Nested holder used as the third tab; switchPage replaces its child.
     */
    private NestedPageHolder pageSwitcher;
    /**
     * Set from outside through setSelectedCount; the select menu item refuses to act while it is
     * below 1.
     */
    private int selectedCount;
    private AlbumListPage privacyPage;
    /**
     * Tab index saved as the last index; read from SettingsStore in initViews before initPages
     * uses it to restore the tab.
     */
    private int startPageIndex;
    private boolean initialViewAs;

    private void initPages() {
        // The first-open flag is read and then cleared, so a later rebuild through
        // onHidePrivacyTab sees false here.
        initialViewAs = viewAsPrivacy = SettingsStore.getInstance().isFirstOpen();
        SettingsStore.getInstance().setFirstOpen(false);
        MainPhotoPage photoPage = new MainPhotoPage(this);
        privacyPage = new AlbumListPage(this);
        pageSwitcher = new NestedPageHolder(this);
        // With defaultDisplayFileName set, the stored view mode picks AllImagesPage when it equals
        // defaultPrivacyViewAs and SelectableGridView otherwise; with it unset the tab starts on
        // PrivacyLockPage.
        pageSwitcher.setChildPage(
                DefaultValues.defaultDisplayFileName
                        ? (SettingsStore.getInstance().getPrivacyViewAs()
                                == DefaultValues.defaultPrivacyViewAs
                                        ? new AllImagesPage(this)
                                        : new SelectableGridView(this))
                        : new PrivacyLockPage(this));
        AlbumsTabFragment settingsPage = new AlbumsTabFragment(this);
        pageTitles = new ArrayList<>(4);
        pageTitles.add(getString(R.string.photo));
        pageTitles.add(getString(R.string.album));
        // The video title and pageSwitcher are added under the same condition, so titles and pages
        // stay aligned; with video hidden there are three tabs instead of four.
        if (!DefaultValues.defaultHideVideo) {
            pageTitles.add(getString(R.string.video));
        }
        pageTitles.add(getString(R.string.set));
        pages = new ArrayList<>(4);
        pages.add(photoPage);
        pages.add(privacyPage);
        if (!DefaultValues.defaultHideVideo) {
            pages.add(pageSwitcher);
        }
        pages.add(settingsPage);
        currentPage = (BaseAlbumPage) pages.get(0);
        PagePagerAdapter adapter = new PagePagerAdapter(pages, pageTitles);
        // A limit of 3 keeps up to three pages on each side of the current one alive, which covers
        // every tab here.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        navigationLayout.setMode(2);
        // The privacy tab in the navigation strip is shown or hidden together with the third page.
        privacyTabView.setVisibility(DefaultValues.defaultHideVideo ? View.GONE : View.VISIBLE);
        viewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(
                            int position, float positionOffset, int positionOffsetPixels) {}

                    @Override
                    public void onPageSelected(int position) {
                        // with the third tab hidden, position 2 is the fourth tab
                        startPageIndex =
                                DefaultValues.defaultHideVideo && position == 2 ? 3 : position;
                        currentPage = (BaseAlbumPage) pages.get(position);

                        // Only with the third tab present is position 2 the private holder.
                        // Leaving it unlocks the lock view and posts lockIfNeeded, so locking runs
                        // after this selection finishes; entering it hides the lock view again.
                        if (position != 2 && !DefaultValues.defaultHideVideo) {
                            pauseLockedPage();
                            viewPager.post(this::lockIfNeeded);
                        } else if (position == 2 && !DefaultValues.defaultHideVideo) {
                            resumeLockedPage();
                        }
                        ClickGuard.reset(MainActivity.this);
                        // Saved so the next initViews can reopen this tab.
                        SettingsStore.getInstance().setLastIndex(startPageIndex);
                        currentPage.resetHeader();
                        EventBus.getInstance().post(new ExpandedEvent());
                    }

                    private void lockIfNeeded() {
                        if (SettingsStore.getInstance().isLockWhenLeaveFolder()) {
                            onLockPrivate(new LockPrivateEvent());
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {}
                });
        navigationLayout.setViewPager(viewPager);
        // A non-zero index is restored through a post, after the adapter is attached;
        // setCurrentItem without animation then goes through onPageSelected. Example: last index 1
        // opens the album tab. Index 0 is already the pager's first item.
        if (startPageIndex != 0) {
            viewPager.post(this::restoreStartPage);
        } else {
            currentPage = (BaseAlbumPage) pages.get(startPageIndex);
        }
    }

    private void restoreStartPage() {
        viewPager.setCurrentItem(startPageIndex, false);
    }

    /**
     * Clears the static flag that switchPage sets for a GroupListPage, so a later initPages in the
     * same process starts the third tab on PrivacyLockPage.
     */
    private static void exitApp() {
        DefaultValues.defaultDisplayFileName = false;
        AppContext.getInstance().exit();
    }

    /**
     * Called on the UI thread from run with the trash list; startShare passes it to
     * MediaActions.purgeExpiredTrash with a null third argument.
     */
    private void shareItems(List list) {
        startShare(list);
    }

    private void lockPrivacyIfNeeded() {
        // only once the private tab has been left: unlocking on it must not lock it again
        if (currentPage != pageSwitcher && SettingsStore.getInstance().isLockWhenLeaveFolder()) {
            onLockPrivate(new LockPrivateEvent());
        }
    }

    private void startShare(List list) {
        MediaActions.purgeExpiredTrash(this, list, null);
    }

    /**
     * pageSwitcher is null until initPages runs. The lock view is hidden and a refresh scheduled
     * only while the private tab is current and its child is a lock page.
     */
    private void resumeLockedPage() {
        if (pageSwitcher == null) {
            return;
        }
        if (currentPage == pageSwitcher) {
            if (pageSwitcher.getChildPage() instanceof PrivacyLockPage) {
                PrivacyLockPage lockPage = (PrivacyLockPage) pageSwitcher.getChildPage();
                lockPage.hideLockView();
                lockPage.scheduleLockRefresh();
            }
        }
    }

    /**
     * Unlike resumeLockedPage, this does not check which tab is current; it runs on leaving the
     * private tab, in onStop and in enterPrivacyMode.
     */
    private void pauseLockedPage() {
        if (pageSwitcher == null) {
            return;
        }
        if (pageSwitcher.getChildPage() instanceof PrivacyLockPage) {
            ((PrivacyLockPage) pageSwitcher.getChildPage()).unlockView();
        }
    }

    @Override
    public List getPrimaryItems() {
        return currentPage.getPrimaryItems();
    }

    @Override
    public List getSecondaryItems() {
        // Secondary and quinary items fall back to null while no page is set; the other getters
        // have no such fallback.
        return currentPage == null ? null : currentPage.getSecondaryItems();
    }

    @Override
    public List getTertiaryItems() {
        return currentPage.getTertiaryItems();
    }

    @Override
    public List getQuaternaryItems() {
        return currentPage.getQuaternaryItems();
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The review request runs only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            AdLauncher.requestAppReview(this);
        }
        startPageIndex = SettingsStore.getInstance().getLastIndex();
        viewFlipper = view.findViewById(R.id.switcher);
        navigationLayout = findViewById(R.id.title_layout);
        privacyTabView = navigationLayout.findViewById(R.id.privacy_tab);
        pageContainer = viewFlipper.findViewById(R.id.page_container);
        viewPager = view.findViewById(R.id.view_pager);
        initPages();
        // Runs this activity's run method off the main thread.
        BackgroundExecutor.getExecutor().execute(this);
        // Applies the current theme once the pages exist.
        onThemeChanged(ThemeRegistry.getInstance().getTheme());
    }

    @Override
    public List getQuinaryItems() {
        return currentPage == null ? null : currentPage.getQuinaryItems();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_layout;
    }

    public boolean isCurrentPageReady() {
        // Reads the pager's current item rather than currentPage; a null page or one outside
        // selection mode counts as ready.
        BaseAlbumPage p = (BaseAlbumPage) pages.get(viewPager.getCurrentItem());
        return p == null || !p.isSelectionActive();
    }

    public void setSelectedCount(int count) {
        selectedCount = count;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Registered before super.onPreCreate; onDestroy unregisters all but the SessionManager
        // attachment.
        DataChangeReceiver.getInstance().register(this);
        LocaleChangeReceiver.getInstance().register(this);
        observer.ObserverManager.getInstance().register(this);
        CursorMapper.getInstance().register(this.getApplicationContext());
        SessionManager.getInstance().attach(this, savedInstanceState);
        return super.onPreCreate(savedInstanceState);
    }

    public void showPrivacyView(boolean edit) {
        viewPager.setSwipeEnabled(!edit);
        // Edit mode disables swiping, moves the current page's bottom bar into the emptied
        // container and flips to child 1. Leaving it flips back to child 0 and keeps the
        // container's contents.
        if (edit) {
            View bottomBar = currentPage.getBottomBar();
            pageContainer.removeAllViews();
            pageContainer.addView(bottomBar);
            pageContainer.clearAnimation();
            pageContainer.setVisibility(View.VISIBLE);
            viewFlipper.setDisplayedChild(1);
        } else {
            pageContainer.clearAnimation();
            viewFlipper.setDisplayedChild(0);
        }
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public boolean isViewAsPrivacy() {
        return viewAsPrivacy;
    }

    /**
     * Does nothing before initPages. The flag is true only for a GroupListPage; when it ends up
     * false, any open main popup is dismissed.
     */
    public void switchPage(BaseAlbumPage holder) {
        if (pageSwitcher != null) {
            pageSwitcher.setChildPage(holder);
            DefaultValues.defaultDisplayFileName = holder instanceof GroupListPage;
            if (mainPopup != null && !DefaultValues.defaultDisplayFileName) {
                mainPopup.onDismiss();
            }
        }
    }

    public void refreshViewAsState() {
        // initPages clears this flag after reading it, so after that it returns false unless the
        // stored value is set again.
        viewAsPrivacy = SettingsStore.getInstance().isFirstOpen();
    }

    public boolean supportsSelection() {
        return true;
    }

    protected boolean hasBottomBar() {
        return true;
    }

    public void markNeedRefresh() {
        needsRefresh = true;
    }

    protected boolean showsNavigation() {
        return true;
    }

    public void enterPrivacyMode() {
        // The lock view is unlocked first, and the posted lock check runs after the child page has
        // been switched below.
        pauseLockedPage();
        viewPager.post(this::lockPrivacyIfNeeded);
        // without all-files access the lock page stays and access is requested
        if (Build.VERSION.SDK_INT >= 30 && !DeviceUtil.hasAllFilesAccess()) {
            // Request code 2002 comes back in onActivityResult, which reloads the private page
            // once access is granted.
            DeviceUtil.requestAllFilesAccess(this, 2002);
            switchPage(new PrivacyLockPage(this));
        } else {
            // Here a view mode equal to defaultSlideMode gives SelectableGridView, and any other
            // gives AllImagesPage.
            switchPage(
                    SettingsStore.getInstance().getPrivacyViewAs() == DefaultValues.defaultSlideMode
                            ? new SelectableGridView(this)
                            : new AllImagesPage(this));
        }
    }

    public void reloadPrivacyPage() {
        // Acts only while the private tab is current. It picks the child page the same way as
        // enterPrivacyMode but skips the unlock and lock steps.
        if (currentPage != pageSwitcher) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 30 && !DeviceUtil.hasAllFilesAccess()) {
            DeviceUtil.requestAllFilesAccess(this, 2002);
            switchPage(new PrivacyLockPage(this));
        } else {
            switchPage(
                    SettingsStore.getInstance().getPrivacyViewAs() == DefaultValues.defaultSlideMode
                            ? new SelectableGridView(this)
                            : new AllImagesPage(this));
        }
    }

    @Override
    public void onEntityUpdated(ImageEntity item) {
        if (currentPage != null) {
            // Keeps the inherited preview position in step with the updated item's position in the
            // current page.
            previewPosition = currentPage.findPosition(item);
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        // Acts only after a GroupListPage was switched in. Switching to PrivacyLockPage clears the
        // flag, so a repeated event does nothing.
        if (DefaultValues.defaultDisplayFileName) {
            pageSwitcher.onBackPress();
            switchPage(new PrivacyLockPage(this));
        }
    }

    @Subscribe
    public void onHidePrivacyTab(HidePrivacyTabEvent event) {
        // Rebuilds the pages, titles and adapter from the current defaults and settings.
        initPages();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // Same guard as onCancelLock, so it only locks when a GroupListPage is showing; it also
        // dismisses every open dialog.
        if (DefaultValues.defaultDisplayFileName) {
            pageSwitcher.onBackPress();
            switchPage(new PrivacyLockPage(this));
            dismissAllDialogs();
        }
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsEvent event) {
        reloadPrivacyPage();
    }

    @Subscribe
    public void onUnLockPrivate(UnlockPrivateEvent event) {
        reloadPrivacyPage();
    }

    protected boolean isPrivacyHidden() {
        return false;
    }

    @Override
    public void onMenuItemClick(MenuItem item, View sender) {
        // Four menu ids are handled here; any other item goes to the current page.
        if (item.getId() == R.string.GLOBAL_REFRESH_ONLINE_FEED) {
            requestCameraPermission();
        } else if (item.getId() == R.string.fm_button_select) {
            // Example: with selectedCount 0 a toast is shown and nothing is selected.
            if (selectedCount < 1) {
                ToastUtil.show(this, R.string.please_select_media_item);
                return;
            }
            MediaActions.selectImages(this, new ArrayList<>());
        } else if (item.getId() == R.string.set_slidemode) {
            MediaActions.launchSlideshow(this);
        } else if (item.getId() == R.string.st_more_settings) {
            SettingActivity.start(this);
        } else {
            if (currentPage != null) {
                currentPage.onMenuItemClick(item, sender);
            }
        }
    }

    @Override
    public List getSenaryItems() {
        return currentPage.getSenaryItems();
    }

    @Override
    public List getSeptenaryItems() {
        return currentPage.getSeptenaryItems();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 2 and 3 trigger the page's back handling whatever the result; 6, 7 and 8
        // do so only on RESULT_OK.
        if (requestCode == 3 || requestCode == 2) {
            if (currentPage == null) {
                return;
            }
            currentPage.onBackPress();
        } else if (resultCode == RESULT_OK
                && (requestCode == 6 || requestCode == 7 || requestCode == 8)) {
            if (currentPage == null) {
                return;
            }
            currentPage.onBackPress();
        } else if (requestCode == 2002) {
            // Environment.isExternalStorageManager exists from API 30, hence the version check
            // before the reload.
            if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
                reloadPrivacyPage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The open preview handles back first, then the current page; only when both decline does
        // the exit interstitial run, with exitApp as its callback.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (currentPage != null && currentPage.onBackPress()) {
            return;
        }
        AdLauncher.showExitInterstitial(this, MainActivity::exitApp);
    }

    @Override
    protected void onDestroy() {
        // Every page in the list is cast to BaseGroupPage and detached before the registrations
        // are undone.
        for (BaseGroupPage p : (List<BaseGroupPage>) pages) {
            p.detach();
        }
        CursorMapper.getInstance().unregister(getApplicationContext());
        DataChangeReceiver.getInstance().unregister(this);
        LocaleChangeReceiver.getInstance().unregister(this);
        observer.ObserverManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // The "open_privacy" action closes any open preview and jumps straight to pager position 2
        // without animation.
        if (action != null && action.equals("open_privacy")) {
            if (previewLayout != null) {
                previewLayout.close();
            }
            viewPager.setCurrentItem(2, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        analytics.AnalyticsTracker.flush();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On API 34 and later, request 2000 reloads the cursor data when either the partial
        // visual-selection permissions or the full media permissions are held.
        if (Build.VERSION.SDK_INT >= 34) {
            if (requestCode == 2000) {
                if (permission.PermissionUtil.hasPermissions(this, VISUAL_SELECTED_PERMISSIONS)
                        || permission.PermissionUtil.hasPermissions(this, MEDIA_PERMISSIONS)) {
                    CursorMapper.getInstance().reload();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getInstance().post(ActivityEvents.create());
        AdLauncher.showPendingInterstitial(this);
        // The one-shot refresh only takes an AlbumListPage out of selection mode; other pages are
        // left as they are.
        if (needsRefresh) {
            needsRefresh = false;
            if (currentPage instanceof AlbumListPage) {
                currentPage.exitSelectionMode();
            }
        }
        // Matches pauseLockedPage in onStop, so the lock view is hidden again when the private tab
        // comes back into view.
        resumeLockedPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pauseLockedPage();
    }

    public void openMainPopup(View view) {
        // A new menu is made on each call; the reference is kept so switchPage can dismiss it.
        mainPopup = new MoreMenu(this, this);
        mainPopup.show(view);
    }

    @Override
    public void run() {
        // Runs on the background executor; the list is fetched here and handled on the UI thread.
        List images = AlbumManager.getInstance().getTrashList();
        runOnUiThread(() -> shareItems(images));
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        ComponentName componentName = intent.getComponent();
        // Intents without an explicit component skip the check; ads are enabled only when the
        // target class is a BaseActivity subclass.
        if (componentName != null) {
            if (ComponentUtils.isSubclass(componentName.getClassName(), BaseActivity.class)) {
                AdLauncher.setAdsEnabled(true);
            }
        }
    }
}
