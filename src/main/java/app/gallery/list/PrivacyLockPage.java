/*
 * Builds the privacy lock page and turns each unlock route into a switch of the host MainActivity,
 * which every cast here requires, into privacy mode. The constructor inflates the layout, adds the
 * shared toolbar, picks up the header's scroll behavior and registers this page with the countdown
 * manager and the lock view. An unlock by the lock view or by fingerprint, a password reset and
 * the set-password path all store the header's expanded state in SettingsStore. They then ask the
 * activity to enter privacy mode or to reload the page. Event-bus subscriptions last from attachTo
 * until detach.
 */
package app.gallery.list;

import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SetSecurityActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.lock.LockView;
import com.lb.library.AndroidUtil;

import app.gallery.actions.CountdownManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;

import util.DensityUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import event.FingerprintSuccessEvent;
import events.ConfigEvent;
import event.EventBus;
import event.ExpandedEvent;
import events.FingerprintErrorEvent;
import event.PasswordResetEvent;
import event.ResumeEvent;

import lock.LockListener;

import menu.MenuItem;

// Lock screen page, unlocked by password or fingerprint
public class PrivacyLockPage extends BaseAlbumPage
    implements LockListener, CountdownManager.CountdownListener {

  private LockView lockView;
  private HeaderScrollViewBehavior headerBehavior;

  public PrivacyLockPage(BaseActivity activity) {
    super(activity);
    initView();
  }

  private void initView() {
    CountdownManager.getInstance().addListener(this);

    view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.privacy_lock_page, null);
    Toolbar toolbar = view.findViewById(ResourceIds2.toolbar);
    if (toolbar != null) {
      View toolbarView =
          activity.getLayoutInflater().inflate(ResourceIdsPrimary.main_toolbar, null);
      // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the toolbar content takes the full width
      // at its natural height.
      toolbar.addView(toolbarView, new Toolbar.LayoutParams(-1, -2));
      toolbarView.findViewById(ResourceIds2.toolbar_optional).setVisibility(View.GONE);
      // Both buttons send their clicks to onClick, which tells them apart by view id.
      toolbarView.findViewById(ResourceIds2.toolbar_search).setOnClickListener(this);
      toolbarView.findViewById(ResourceIds2.toolbar_more).setOnClickListener(this);
    }

    View content = view.findViewById(ResourceIds2.content_layout);
    View header = view.findViewById(ResourceIds2.header_layout);
    // The header's CoordinatorLayout behavior must be a HeaderScrollViewBehavior or this cast
    // throws. It is kept to read and collapse the header state.
    headerBehavior =
        (HeaderScrollViewBehavior)
            (((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior());
    lockView = view.findViewById(ResourceIds2.lock_view);
    lockView.setLockListener(this);
    // The default header offset is 48dp. When the activity is viewing as privacy, the content
    // offset is cleared and the header moves down to 168dp instead.
    header.setTranslationY(DensityUtil.dp2px(activity, 48.0f));

    if (((MainActivity) activity).isViewAsPrivacy()) {
      content.setTranslationY(0);
      header.setTranslationY(DensityUtil.dp2px(activity, 168.0f));
    }
  }

  private void restartLock() {
    lockView.resume();
  }

  @Override
  public void onSecondTick(long millis) {
    // A failure inside the lock view is printed and dropped, so a tick never throws to its caller.
    try {
      if (lockView != null) {
        lockView.updateCountdown(millis);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void hideLockView() {
    if (lockView != null) {
      lockView.hide();
    }
  }

  public void scheduleLockRefresh() {
    if (lockView != null) {
      // Posting defers resume until the lock view's queued UI work has run.
      lockView.post(() -> restartLock());
    }
  }

  public void unlockView() {
    if (lockView != null) {
      lockView.release();
    }
  }

  @Override
  public void onUnlockSuccess() {
    if (headerBehavior != null) {
      // The header state is stored before the mode switch.
      SettingsStore.getInstance().setPrivacyExpand(headerBehavior.getHeaderState());
    }
    ((MainActivity) activity).enterPrivacyMode();
  }

  @Override
  public boolean onBackPress() {
    // Back presses are never consumed by this page.
    return false;
  }

  @Override
  public List getQuinaryItems() {
    List quinaryItems = new ArrayList<>();
    quinaryItems.add(
        MenuItem.create(ResourceIds3.privacy_menu_item_top));
    quinaryItems.add(
        MenuItem.create(ResourceIds3.privacy_menu_item_bottom));
    return quinaryItems;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == ResourceIds2.toolbar_more) {
      ((MainActivity) activity).openMainPopup(view);
    } else if (view.getId() == ResourceIds2.toolbar_search) {
      AndroidUtil.start(activity, SearchActivity.class);
    }
  }

  @Override
  public void attachTo(ViewGroup container) {
    EventBus.getInstance().register(this);
    super.attachTo(container);
  }

  @Override
  public void detach() {
    // Mirrors attachTo in reverse: it unregisters first, then releases the lock view, then calls
    // super.detach.
    EventBus.getInstance().unregister(this);
    unlockView();
    super.detach();
  }

  @Subscribe
  public void onConfigChange(ConfigEvent event) {
    if (lockView != null) {
      // Only ORIENTATION_LANDSCAPE passes true; any other orientation value passes false.
      lockView.setLandscape(event.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
  }

  @Subscribe
  public void onResume(ResumeEvent event) {

  }

  @Subscribe
  public void onFingerprintSuccess(FingerprintSuccessEvent event) {
    // A fingerprint match takes the same path as an unlock reported by the lock view.
    onUnlockSuccess();
  }

  @Subscribe
  public void onFingerprintError(FingerprintErrorEvent event) {
    if (lockView != null) {
      lockView.onFingerprintError();
    }
  }

  @Subscribe
  public void onPasswordReset(PasswordResetEvent event) {
    if (headerBehavior != null) {
      SettingsStore.getInstance().setPrivacyExpand(headerBehavior.getHeaderState());
    }
    ((MainActivity) activity).reloadPrivacyPage();
  }

  @Override
  public void onExpired() {
    // Relies on initView having set lockView. Once the lock view has handled the end of the
    // countdown, the shared timer is stopped.
    lockView.onCountdownFinished();
    CountdownManager.getInstance().stopTimer();
  }

  @Override
  public void onSetPasswordClick() {
    // Sets the DefaultValues.defaultDisplayFileName flag, shows a hint and opens
    // SetSecurityActivity. After 500 ms this page stores the header state and enters privacy mode.
    DefaultValues
        .defaultDisplayFileName = true;
    ToastUtil.show(activity, ResourceIds3.set_password_hint);
    AndroidUtil.start(activity, SetSecurityActivity.class);
    lockView.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (headerBehavior != null) {
          SettingsStore.getInstance().setPrivacyExpand(headerBehavior.getHeaderState());
        }
        ((MainActivity) activity).enterPrivacyMode();
      }
    }, 500L);
  }

  @Subscribe
  public void setExpanded(ExpandedEvent event) {
    if (headerBehavior != null) {
      // The header is collapsed first, so the state stored next is the collapsed one.
      headerBehavior.collapseHeader();
      SettingsStore.getInstance().setPrivacyExpand(headerBehavior.getHeaderState());
    }
  }
}
