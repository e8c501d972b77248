/*
 * Settings screen for the app lock: lock style, when the lock applies, fingerprint, security
 * question, password change and uninstall protection through device admin. A click writes to
 * SettingsStore, and refreshState then redraws every mark from the stored values rather than from
 * the tapped view. Actions that need another screen or the system return early instead. The screen
 * refreshes when those come back, through onActivityResult or the subscribed events.
 */
package com.prisario.gallery.activity;

import resourceids.LayoutIds;
import app.resources.MenuIds;
import resourceids.StringIds;
import app.resources.ViewIds;

import app.gallery.actions.ClickGuard;
import app.gallery.actions.MediaActions;
import app.gallery.actions.SettingsStore;
import app.dialog.SettingsPermissionDialog;
import app.dialog.YesNoDialog;
import event.CancelLockEvent;
import event.LockPrivateEvent;
import event.PasswordResetEvent;
import event.SecuritySetFinishEvent;
import eventbus.Subscribe;
import security.SecurityUtils;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.receiver.UninstallProtectionReceiver;
import com.prisario.gallery.view.ToolbarLayout;
import com.prisario.gallery.view.switchbutton.ColorSwitchButton;

public class SecuritySettingActivity extends BaseActivity implements View.OnClickListener {
   private ColorImageView numberIcon;
   private ColorImageView fingerprintIcon;
   /**
    * Created lazily in isAdminActive, like adminComponent. refreshState calls it from initViews,
    * so both are set before any click can reach toggleDeviceAdmin.
    */
   private DevicePolicyManager devicePolicyManager;
   private ComponentName adminComponent;
   private TextView statusText;
   private ColorImageView patternIcon;
   private ColorImageView passwordIcon;
   private ColorSwitchButton switchButton;
   private ColorImageView pinIcon;
   private ColorImageView adminIcon;

   /**
    * Gets the "device_policy" service and a component for UninstallProtectionReceiver on first
    * use, then asks whether that component is an active admin.
    */
   private boolean isAdminActive() {
      if (this.devicePolicyManager == null) {
         this.devicePolicyManager = (DevicePolicyManager)this.getSystemService("device_policy");
      }

      if (this.adminComponent == null) {
         this.adminComponent = new ComponentName(this, UninstallProtectionReceiver.class);
      }

      return this.devicePolicyManager.isAdminActive(this.adminComponent);
   }

   /**
    * Turning protection off while the admin is active removes it and redraws after 500 ms. Any
    * other case starts the system ADD_DEVICE_ADMIN screen with request code 2011, which
    * onActivityResult handles. Exceptions are swallowed, so the shown state stays as it was.
    */
   private void toggleDeviceAdmin(boolean enable, View anchor) {
      try {
         if (!enable && this.isAdminActive()) {
            this.devicePolicyManager.removeActiveAdmin(this.adminComponent);
            this.adminIcon.postDelayed(() -> {
               this.refreshState();
            }, 500L);
         } else {
            Intent intent = new Intent();
            intent.setAction("android.app.action.ADD_DEVICE_ADMIN");
            intent.putExtra("android.app.extra.DEVICE_ADMIN", this.adminComponent);
            this.startActivityForResult(intent, 2011);
         }
      } catch (Exception e) {
      }

   }

   /**
    * Lock style 1 marks the pattern icon; any other value marks the password icon. For timing, the
    * leave-folder flag wins over lock-immediately, and with both false fingerprintIcon (the
    * lock-later row) is marked. Example: leave-folder false and immediately true marks numberIcon.
    */
   private void refreshState() {
      if (SettingsStore.getInstance().getLockStyle() == 1) {
         this.patternIcon.setSelected(true);
         this.passwordIcon.setSelected(false);
      } else {
         this.patternIcon.setSelected(false);
         this.passwordIcon.setSelected(true);
      }

      if (SettingsStore.getInstance().isLockWhenLeaveFolder()) {
         this.pinIcon.setSelected(true);
         this.numberIcon.setSelected(false);
         this.fingerprintIcon.setSelected(false);
      } else {
         this.pinIcon.setSelected(false);
         if (!SettingsStore.getInstance().isLockImmediately()) {
            this.numberIcon.setSelected(false);
            this.fingerprintIcon.setSelected(true);
         } else {
            this.numberIcon.setSelected(true);
            this.fingerprintIcon.setSelected(false);
         }
      }

      if (MediaActions.hasRecoveryInfo()) {
         this.statusText.setText(StringIds.recoveryInfoSet);
      } else {
         this.statusText.setText(StringIds.recoveryInfoNotSet);
      }

      this.adminIcon.setSelected(this.isAdminActive());
   }

   /**
    * The fingerprint rows are hidden (8 is View.GONE) when SecurityUtils reports the feature
    * unavailable. refreshState runs last, after every icon field is assigned.
    */
   @Override
   protected void initViews(View rootView, Bundle savedInstanceState) {
      ((ToolbarLayout)this.findViewById(ViewIds.toolbarLayout)).setup(this, StringIds.securitySettingTitle);
      this.findViewById(ViewIds.passwordItem).setOnClickListener(this);
      this.passwordIcon = (ColorImageView)this.findViewById(ViewIds.passwordIcon);
      this.findViewById(ViewIds.patternItem).setOnClickListener(this);
      this.patternIcon = (ColorImageView)this.findViewById(ViewIds.patternIcon);
      this.switchButton = (ColorSwitchButton)this.findViewById(ViewIds.fingerprintSwitch);
      this.switchButton.setOnClickListener(this);
      this.switchButton.setSelected(SecurityUtils.isLockEnabled(this));
      if (!SecurityUtils.isAvailable(this)) {
         this.findViewById(ViewIds.fingerprintLayout).setVisibility(8);
         this.findViewById(ViewIds.fingerprintDivider).setVisibility(8);
      }

      this.findViewById(ViewIds.lockLeaveFolderItem).setOnClickListener(this);
      this.pinIcon = (ColorImageView)this.findViewById(ViewIds.lockLeaveFolderIcon);
      this.findViewById(ViewIds.lockImmediatelyItem).setOnClickListener(this);
      this.numberIcon = (ColorImageView)this.findViewById(ViewIds.lockImmediatelyIcon);
      this.findViewById(ViewIds.lockLaterItem).setOnClickListener(this);
      this.fingerprintIcon = (ColorImageView)this.findViewById(ViewIds.lockLaterIcon);
      this.findViewById(ViewIds.securityQuestionItem).setOnClickListener(this);
      this.statusText = (TextView)this.findViewById(ViewIds.securityQuestionStatus);
      this.findViewById(ViewIds.changePasswordItem).setOnClickListener(this);
      this.adminIcon = (ColorImageView)this.findViewById(ViewIds.uninstallProtection);
      this.adminIcon.setOnClickListener(this);
      this.refreshState();
   }

   @Override
   protected int getLayoutId() {
      return LayoutIds.activitySecuritySetting;
   }

   @Override
   protected boolean usesLifecycleEvents() {
      return true;
   }

   /**
    * Each subscribed event either closes, locks or redraws the screen.
    */
   @Subscribe
   public void onCancelLock(CancelLockEvent event) {
      this.finish();
   }

   @Subscribe
   public void onLockPrivate(LockPrivateEvent event) {
      this.lockIfNeeded();
   }

   @Subscribe
   public void onPasswordReset(PasswordResetEvent event) {
      this.refreshState();
   }

   @Subscribe
   public void onSecruitySetFinish(SecuritySetFinishEvent event) {
      this.refreshState();
   }

   /**
    * Request 2008 turns fingerprint on whenever the permission is now held, whatever resultCode
    * is. For 2020 and 2011, only -1 (RESULT_OK) triggers a redraw; 2011 is the device admin
    * request.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 2008 && SecurityUtils.hasPermission(this)) {
         SettingsStore.getInstance().setEnableFingerprint(true);
         this.switchButton.setSelected(true);
      }

      if (requestCode == 2020 && resultCode == -1 || requestCode == 2011 && resultCode == -1) {
         this.refreshState();
      }

   }

   /**
    * Rapid repeated clicks are dropped before any setting changes.
    */
   @Override
   public void onClick(View view) {
      if (ClickGuard.isFastClick()) {
         return;
      }

      int id = view.getId();
      if (id == ViewIds.passwordItem) {
         // This style needs a stored password first. Without one, SetPasswordActivity.startSetOther
         // opens and the style is left unchanged.
         if (TextUtils.isEmpty(SettingsStore.getInstance().getPassword())) {
            SetPasswordActivity.startSetOther(this);
            return;
         }

         SettingsStore.getInstance().setLockStyle(0);
      } else if (id != ViewIds.patternItem) {
         if (id == ViewIds.fingerprintSwitch) {
            if (!SecurityUtils.hasPermission(this)) {
               new SettingsPermissionDialog(this).show();
               return;
            }

            // Flips the stored setting relative to the switch's shown state, then reads the
            // effective state back so the switch matches it.
            SettingsStore.getInstance().setEnableFingerprint(!this.switchButton.isSelected());
            this.switchButton.setSelected(SecurityUtils.isLockEnabled(this));
            return;
         } else if (id == ViewIds.lockLeaveFolderItem) {
            // Leaves the lock-immediately flag as it is; refreshState ignores it while
            // leave-folder is set.
            SettingsStore.getInstance().setLockWhenLeaveFolder(true);
         } else if (id == ViewIds.lockImmediatelyItem) {
            SettingsStore.getInstance().setLockImmediately(true);
            SettingsStore.getInstance().setLockWhenLeaveFolder(false);
         } else if (id == ViewIds.lockLaterItem) {
            SettingsStore.getInstance().setLockImmediately(false);
            SettingsStore.getInstance().setLockWhenLeaveFolder(false);
         } else {
            if (id == ViewIds.securityQuestionItem) {
               SetPasswordActivity.startSecurity(this);
               return;
            }

            if (id == ViewIds.changePasswordItem) {
               SetPasswordActivity.startChange(this);
               return;
            }

            if (id == ViewIds.uninstallProtection) {
               // The dialog is told the opposite of the current mark, and its callback passes that
               // value to toggleDeviceAdmin.
               boolean active = !this.adminIcon.isSelected();
               (new YesNoDialog(this, active, (callback) -> {
                  this.toggleDeviceAdmin(active, callback);
               })).show();
            }
            return;
         }
      } else {
         // Pattern style likewise needs a stored pattern first.
         if (TextUtils.isEmpty(SettingsStore.getInstance().getPattern())) {
            // Returns before setLockStyle, so the style is not changed until a pattern has been
            // stored.
            SetPasswordActivity.startSetOther(this);
            return;
         }

         SettingsStore.getInstance().setLockStyle(1);
      }

      // Only the style and lock-timing branches reach this point; every other branch has already
      // returned.
      this.refreshState();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      this.getMenuInflater().inflate(MenuIds.securitySetting, menu);
      return super.onCreateOptionsMenu(menu);
   }
}
