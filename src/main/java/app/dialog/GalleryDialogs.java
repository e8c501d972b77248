/*
 * Static helpers that build and show the app's dialogs. The DialogBuilder factories all start from
 * createBaseDialogBuilder, which styles the dialog from the current ThemeRegistry theme; the
 * variants then add a detail layout or message text. The show methods build a specific dialog,
 * pass it the given ActionOption through setOptions and show it, and several swallow any exception
 * that show throws. The rename and create flows check input on the UI thread, do database work
 * through AlbumManager on BackgroundExecutor, then return to the UI thread with runOnUiThread and
 * post EventBus events so other screens refresh.
 */
package app.dialog;

import app.resources.DimenRes;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog2.IntCallback;

import widget.EntityDialog;
import widget.ProgressHandle;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.subtitle.SubtitleDownloadListener;

import app.gallery.actions.MediaActions;

import app.ui.theme.ThemeColors;

import app.album.GroupManager;

import base.BaseDialog;

import callback.GroupSelectCallback;
import callback.InputDialogCallback;
import option.ActionOption;
import callback.PermissionCallback;
import callback.RenameCallback;
import callback.WallpaperCallback;


import app.resources.Messages;

import group.GroupCallback;

import util.AppContext;
import util.DensityUtil;
import util.EditTextUtil;
import util.FileNameUtil;
import util.ScreenUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeEvent;
import skin.ThemeRegistry;

import data.AlbumManager;

import event.DataChangeEvent;
import event.EventBus;
import event.GroupChangedEvent;

import ui.DialogBuilder;

import result.ValueCallback;

import executor.BackgroundExecutor;

/**
 * The class is abstract and has only static members, so it is used as a holder of helpers and is
 * not instantiated.
 */
public abstract class GalleryDialogs {

    /**
     * These styling defaults are public and mutable. Any assignment changes them for every dialog
     * that reads them afterwards.
     */
    public static int defaultWidth = 80;
    public static int defaultHeight = 80;
    public static int primaryTextColor = ResourceIds.dialogPrimaryText;
    public static int secondaryTextColor = ResourceIds.dialogSecondaryText;
    public static int accentColor = ResourceIds.dialogAccent;
    public static int dividerColor = ResourceIds.dialogDivider;
    public static int buttonTextColor = ResourceIds.dialogButtonText;
    public static int buttonColor = ResourceIds.dialogButton;
    public static int whiteColor = -1;
    public static int darkThemeColor = -15526890;
    public static float dialogTextSize = 24.0F;
    public static int dialogWidth = 120;
    /**
     * How far (dp) the self-closing notice of AutoDismissDialog sits below the screen centre.
     */
    public static float offsetDp = 80.0F;

    /**
     * The value is 12 dp converted to pixels with the application-wide context from AppContext,
     * and it is recomputed on each call.
     */
    public static int getDefaultPadding() {
        return DensityUtil.dp2px(AppContext.getInstance().getContext(), 12.0F);
    }

    /**
     * The result is -2, the value of ViewGroup.LayoutParams.WRAP_CONTENT. The context argument is
     * not used.
     */
    public static int getWrapContentSize(Context context) {
        return -2;
    }

    /**
     * This always returns null, so callers must cope with a missing drawable.
     */
    public static Drawable getDefaultDrawable() {
        return null;
    }

    /**
     * The result is 80% of the screen height, with the fraction truncated by the int cast.
     * Example: a 2340 px screen gives 1872.
     */
    public static int getMaxDialogHeight() {
        return (int) (ScreenUtil.getScreenHeight(AppContext.getInstance().getContext().getApplicationContext()) * 0.8F);
    }

    public static int getWrapContentHeight(Context context) {
        return -2;
    }

    /**
     * The base builder gets a detail layout as its content, with that layout's title and message
     * views set from string resources.
     */
    public static DialogBuilder.Builder createTitleContentBuilder(Activity activity) {
        DialogBuilder.Builder builder = createBaseDialogBuilder(activity);
        View detailView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutDialogDetail, null);
        builder.contentView = detailView;
        ((TextView) detailView.findViewById(ResourceIds2.dialogDetailTitle)).setText(ResourceIds3.detailTitle);
        ((TextView) detailView.findViewById(ResourceIds2.dialogDetailMessage)).setText(ResourceIds3.detailMessage);
        return builder;
    }

    public static DialogBuilder.Builder createMessageBuilder(Activity activity) {
        DialogBuilder.Builder builder = createBaseDialogBuilder(activity);
        View detailView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutDialogDetail, null);
        builder.contentView = detailView;
        ((TextView) detailView.findViewById(ResourceIds2.dialogDetailTitle)).setText(ResourceIds3.messageTitle);
        ((TextView) detailView.findViewById(ResourceIds2.dialogDetailMessage)).setText(ResourceIds3.messageContent);
        return builder;
    }

    /**
     * Only the builder's message is set, to the messageTitle string. The title stays the default
     * one from createBaseDialogBuilder, and no content view is added.
     */
    public static DialogBuilder.Builder createTitleOnlyBuilder(Activity activity) {
        DialogBuilder.Builder builder = createBaseDialogBuilder(activity);
        builder.message = activity.getString(ResourceIds3.messageTitle);
        return builder;
    }

    /**
     * Every builder factory above and below starts here. The theme is read once at call time, so a
     * theme change afterwards does not affect a builder that has already been made.
     */
    public static DialogBuilder.Builder createBaseDialogBuilder(Activity activity) {
        ThemeEvent theme = ThemeRegistry.getInstance().getTheme();
        DialogBuilder.Builder builder = DialogBuilder.Builder.create(activity, true);
        builder.title = activity.getString(ResourceIds3.defaultDialogTitle);
        builder.titleVisible = true;

        int iconRes = ResourceIds.dialogBackground;
        // Dark themes get the night background. The window colour further down is chosen
        // separately, from isLight.
        if (theme.isDark()) {
            iconRes = ResourceIds.dialogBackgroundNight;
        }
        builder.background = activity.getResources().getDrawable(iconRes);
        builder.titleColor = theme.getTextColor();

        builder.cornerRadius = activity.getResources().getDimension(DimenRes.dialogRadius);
        builder.titleTypeface = Typeface.DEFAULT;
        builder.titleBold = false;
        builder.cancelable = true;
        builder.canceledOnTouchOutside = false;

        // All three buttons share the theme's secondary colour, and the message text uses the
        // tertiary colour.
        int secondaryColor = theme.getSecondaryColor();
        builder.negativeButtonColor = secondaryColor;
        builder.positiveButtonColor = secondaryColor;
        builder.neutralButtonColor = secondaryColor;
        builder.messageColor = theme.getTertiaryColor();

        builder.positiveText = activity.getString(ResourceIds3.ok);
        builder.negativeText = activity.getString(ResourceIds3.cancel);
        // Each button gets its own getDrawable call, so the three buttons do not share one
        // drawable instance and its pressed state.
        builder.positiveButtonBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, ResourceIds.dialogButtonSelector);
        builder.negativeButtonBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, ResourceIds.dialogButtonSelector);
        builder.neutralButtonBackground = androidx.appcompat.content.res.AppCompatResources.getDrawable(activity, ResourceIds.dialogButtonSelector);
        builder.buttonLayoutMode = 1;
        builder.layoutRes = ResourceIdsPrimary.layoutDialogBase;
        // This cast requires the registered theme to be a ThemeColors; any other ThemeEvent throws
        // ClassCastException here.
        builder.windowBackgroundColor = ((ThemeColors) ThemeRegistry.getInstance().getTheme()).isLight() ? whiteColor : darkThemeColor;
        builder.applyWindowBackground = true;
        return builder;
    }

    public static DialogBuilder.Builder createViewDialogBuilder(Activity activity) {
        DialogBuilder.Builder builder = createBaseDialogBuilder(activity);
        View detailView = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutDialogDetail, null);
        builder.contentView = detailView;
        // Below API level 33 the message is replaced; from 33 upward the message view keeps the
        // text it was inflated with.
        if (Build.VERSION.SDK_INT < 33) {
            ((TextView) detailView.findViewById(ResourceIds2.dialogDetailMessage)).setText(ResourceIds3.viewDialogMessage);
        }
        return builder;
    }

    public static DialogBuilder.Builder createTwoTitleBuilder(Activity activity) {
        DialogBuilder.Builder builder = createBaseDialogBuilder(activity);
        builder.message = activity.getString(ResourceIds3.defaultDialogTitle);
        builder.message = activity.getString(ResourceIds3.secondTitle);
        return builder;
    }

    /**
     * The user renames one image or video in an edit box. The dialog closes only when MediaActions
     * accepts the new name.
     */
    public static void showRenameImageDialog(BaseActivity baseActivity, ImageEntity imageEntity, ActionOption mediaItem, MediaActions.ResultCallback resultCallback) {
        TextEditDialog dialog = new TextEditDialog(baseActivity, new InputDialogCallback() {
            public void onConfirm(Dialog dialog, String text) {
                // Blank input is judged after trimming, but the untrimmed text is what gets passed
                // on to renameImage.
                if (TextUtils.isEmpty(text.trim())) {
                    ToastUtil.showText(baseActivity, baseActivity.getString(ResourceIds3.nameEmpty));
                    return;
                }
                // When renameImage returns false the dialog stays open, so the user can correct
                // the name and confirm again.
                if (MediaActions.renameImage(baseActivity, imageEntity, text, mediaItem, resultCallback)) {
                    dialog.dismiss();
                }
            }

            public void onInputViewCreated(EditText editText) {
                // The box is filled with the current file name without its extension and fully
                // selected, so typing replaces it. The hint depends on whether the entity is a
                // video.
                editText.setText(FileNameUtil.getNameWithoutExtension(imageEntity.getPath()));
                editText.selectAll();
                int hintRes = imageEntity.isVideo() ? ResourceIds3.enterVideoName : ResourceIds3.enterImageName;
                editText.setHint(hintRes);
                EditTextUtil.showSoftInput(editText, baseActivity);
            }
        }) {
            protected int getGravity() {
                return Gravity.CENTER | Gravity.BOTTOM;
            }
        };
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    public static void openPrivacySettings(BaseActivity activity) {
        try {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.setAction("open_privacy");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives a new display name to several entities at once. The database update runs on
     * BackgroundExecutor.
     */
    public static void showBatchRenameDialog(BaseActivity activity, List imageEntities, boolean hasMixedType, MediaActions.ResultCallback resultCallback, ActionOption mediaItem) {
        RenameDialog dialog = new RenameDialog(activity, hasMixedType, new InputDialogCallback() {
            private static void renameBatch(List items, String newName, BaseActivity act) {
                // The event and the toast depend only on whether any row changed. Example: 3 of 5
                // updated still counts as success; 0 shows the failure message.
                int renamedCount = AlbumManager.getInstance().updateDisplayNames(items, newName);
                if (renamedCount > 0) {
                    EventBus.getInstance().post(DataChangeEvent.of(2));
                }
                int msgId = renamedCount > 0 ? Messages.operationSucceeded : Messages.operationFailed;
                ToastUtil.show(act, msgId);
            }

            public void onInputViewCreated(EditText editText) {
                // The box is pre-filled only when exactly one entity is given and it has a
                // non-empty label. Two entities, or one without a label, start with an empty box.
                String initialName = (imageEntities.size() != 1 || TextUtils.isEmpty(((ImageEntity) imageEntities.get(0)).getLabel()))
                        ? ""
                        : ((ImageEntity) imageEntities.get(0)).getLabel();
                editText.setText(initialName);
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds3.batchRenameHint);
                EditTextUtil.showSoftInput(editText, activity);
            }

            // This path has no blank-name check. The dialog closes at once, and resultCallback
            // receives true before the background rename has run, whatever its outcome.
            public void onConfirm(Dialog dialog, String text) {
                dialog.dismiss();
                BackgroundExecutor.getInstance().execute(() -> renameBatch(imageEntities, text, activity));
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }
        }) {
            protected int getGravity() {
                return Gravity.CENTER | Gravity.BOTTOM;
            }
        };
        // Exceptions from setOptions or show are caught and dropped, so a dialog that fails to
        // open stays silent.
        try {
            dialog.setOptions(mediaItem);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public static void showOptionDialog(BaseActivity activity, ActionOption mediaItem, View.OnClickListener onClickListener) {
        BaseDialog dialog = new ActionDialog(activity, onClickListener);
        try {
            dialog.setOptions(mediaItem);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Asks for a name for a new private group and then opens AddPrivacyActivity with it. Nothing
     * is stored by this dialog itself.
     */
    public static void showAddPrivacyDialog(BaseActivity activity) {
        TextEditDialog dialog = new TextEditDialog(activity, 2, new InputDialogCallback() {
            public void onInputViewCreated(EditText editText) {
                // The suggested name comes from GroupManager.generateUniqueName, checked against
                // the GroupManager.cachedGroups list.
                editText.setText(GroupManager.generateUniqueName(activity, GroupManager.cachedGroups));
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds3.enterPrivacyName);
                EditTextUtil.showSoftInput(editText, activity);
            }

            public void onConfirm(Dialog dialog, String text) {
                String trimmed = text.trim();
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtil.show(activity, ResourceIds3.enterPrivacyName);
                } else if (GroupManager.hasBucketName(trimmed, GroupManager.cachedGroups)) {
                    ToastUtil.show(activity, ResourceIds3.nameExists);
                } else {
                    dialog.dismiss();
                    // The untrimmed text is handed to AddPrivacyActivity, even though the checks
                    // above used the trimmed form.
                    AddPrivacyActivity.start(activity, text);
                }
            }
        }) {
            protected int getGravity() {
                return Gravity.CENTER | Gravity.BOTTOM;
            }
        };
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Unlike most of the show methods here, exceptions from show are not caught and reach the
     * caller.
     */
    public static void showConfirmDialog(BaseActivity activity, ActionOption mediaItem, WallpaperCallback wallpaperCallback) {
        BaseDialog dialog = new ActionMenuDialog(activity, wallpaperCallback);
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    /**
     * TextDialog is shown through the host's fragment manager, with its class name as the tag.
     */
    public static void showSettingsDialog(BaseActivity activity, ValueCallback valueCallback, View.OnClickListener onClickListener, ActionOption mediaItem) {
        TextDialog dialog = TextDialog.newInstance(activity);
        dialog.setMessage(activity.getString(ResourceIds3.settingsMessage));
        dialog.setOptions(mediaItem);
        dialog.setConfirmListener(onClickListener);
        dialog.show(activity.getHostFragmentManager(), TextDialog.class.getName());
    }

    public static void showGroupDialog(BaseActivity activity, ActionOption mediaItem, PermissionCallback callback) {
        BaseDialog dialog = new OptionDialog(activity, callback);
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    public static void showNumberDialog(Context context, int count, ActionOption mediaItem) {
        BaseDialog dialog = new ItemCountDialog(context, count);
        try {
            dialog.setOptions(mediaItem);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public static void showActionDialog(BaseActivity activity, ConfirmDialog2.ConfirmListener listener, ActionOption mediaItem) {
        BaseDialog dialog = new ConfirmDialog2(activity, listener);
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    public static void showNoticeDialog(Context context, ActionOption mediaItem) {
        BaseDialog dialog = new ImageChoiceDialog(context);
        try {
            dialog.setOptions(mediaItem);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public static void showMultiChoiceDialog(BaseActivity activity, List options, MediaActions.ResultCallback resultCallback, ActionOption mediaItem, View.OnClickListener onClickListener) {
        BaseDialog dialog = new ItemCountDialog2(activity, options, onClickListener);
        try {
            dialog.setOptions(mediaItem);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * This simply delegates to showMultiChoiceDialog with the same arguments.
     */
    public static void showListDialog(BaseActivity activity, List options, MediaActions.ResultCallback resultCallback, ActionOption mediaItem, View.OnClickListener onClickListener) {
        showMultiChoiceDialog(activity, options, resultCallback, mediaItem, onClickListener);
    }

    public static void showCallbackDialog(BActivity activity, ActionOption mediaItem, IntCallback intCallback) {
        BaseDialog dialog = new ChoiceDialog(activity, intCallback);
        dialog.setOptions(new ActionOption(false));
        dialog.show();
    }

    /**
     * Creates a new group from a typed name, optionally under a parent group, and moves the given
     * items into it. Validation happens on the UI thread, and the insert and move run on
     * BackgroundExecutor.
     */
    public static void showCreateGroupDialog(BaseActivity activity, GroupEntity group, List items, GroupCallback groupCallback, ActionOption mediaItem) {
        TextEditDialog dialog = new TextEditDialog(activity, 4, new InputDialogCallback() {
            private static void onGroupCreated(long groupId, Dialog dialog, GroupCallback callback, GroupEntity entity, BaseActivity act) {
                // A group id of -1 means the insert failed. In that case the dialog stays open and
                // a failure toast is shown, so the user can retry.
                if (groupId != -1L) {
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onCreated(entity);
                    }
                    EventBus.getInstance().post(new GroupChangedEvent());
                } else {
                    int msgId = Messages.operationFailed;
                    ToastUtil.show(act, msgId);
                }
            }

            private static void createGroup(GroupEntity entity, GroupEntity parent, List items, BaseActivity act, Dialog dialog, GroupCallback callback) {
                // The id is cast to int before being stored on the entity, and a failed insert
                // still stores -1.
                long id = AlbumManager.getInstance().insertGroup(entity, parent);
                entity.setGroupId((int) id);
                if (id != -1L) {
                    // The new entity is added to existingGroups only when that list has been
                    // created. Otherwise the cache is left unset.
                    if (GroupManager.existingGroups != null) {
                        GroupManager.existingGroups.add(entity);
                    }
                    // Items are moved only after a successful insert, and only when some were
                    // given.
                    if (items != null && !items.isEmpty()) {
                        AlbumManager.getInstance().moveItems(items, entity);
                    }
                }
                // The result goes back to the UI thread because onGroupCreated dismisses the
                // dialog and calls the callback.
                act.runOnUiThread(() -> onGroupCreated(id, dialog, callback, entity, act));
            }

            public void onInputViewCreated(EditText editText) {
                editText.setText(GroupManager.generateUniqueAlbumName(activity));
                editText.setSelectAllOnFocus(true);
                editText.setHint(ResourceIds3.enterGroupName);
                EditTextUtil.showSoftInput(editText, activity);
            }

            // The dialog stays open while the background insert runs, and closes only on success
            // in onGroupCreated.
            public void onConfirm(Dialog dialog, String text) {
                String trimmed = text.trim();
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtil.show(activity, ResourceIds3.enterGroupName);
                } else if (GroupManager.hasGroupNamed(trimmed)) {
                    ToastUtil.show(activity, ResourceIds3.nameExists);
                } else {
                    GroupEntity entity = new GroupEntity(1);
                    // The bucket name is set from the raw text, not the trimmed value that was
                    // checked.
                    entity.setBucketName(text);
                    BackgroundExecutor.getInstance().execute(() -> createGroup(entity, group, items, activity, dialog, groupCallback));
                }
            }
        }) {
            protected int getGravity() {
                return Gravity.CENTER | Gravity.BOTTOM;
            }
        };
        try {
            dialog.setOptions(mediaItem);
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * ConfirmDialog3.show builds the dialog, and the returned object is then shown through the
     * host's fragment manager.
     */
    public static void showFormatDialog(BActivity activity, View.OnClickListener onClickListener) {
        ConfirmDialog3.show(activity, onClickListener).show(activity.getHostFragmentManager(), ConfirmDialog3.class.getName());
    }

    public static void showChoiceDialog(BaseActivity activity, List groups, BaseActivity.Callback callback, ActionOption[] mediaItem, GroupSelectCallback selectCallback) {
        // The picker is fed GroupManager.cachedGroups, not the groups argument.
        BaseDialog dialog = new GroupPickerDialog(activity, GroupManager.cachedGroups, selectCallback);
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    public static void showLimitDialog(BaseActivity activity, ActionOption mediaItem) {
        BaseDialog dialog = new SettingsPromptDialog(activity) {
            protected int getGravity() {
                // This subclass returns a raw gravity number, not the Gravity.CENTER |
                // Gravity.BOTTOM constant the other dialogs here use.
                return 88;
            }
        };
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    /**
     * Renames an album or group with the typed name. The database rename runs on
     * BackgroundExecutor and the result returns on the UI thread.
     */
    public static void showRenameGroupDialog(BaseActivity activity, GroupEntity group, ActionOption mediaItem, RenameCallback renameCallback) {
        TextEditDialog dialog = new TextEditDialog(activity, new InputDialogCallback() {
            private static void onRenamed(RenameCallback callback, String name, Dialog dialog) {
                if (callback != null) {
                    callback.onSuccess(name);
                }
                dialog.dismiss();
            }

            private static void renameGroup(boolean isAlbum, GroupEntity group, String name, BaseActivity act, RenameCallback callback, Dialog dialog) {
                // Albums and groups use separate AlbumManager calls. A result above zero counts as
                // success.
                if ((isAlbum && AlbumManager.getInstance().renameAlbum(group, name) > 0)
                        || (!isAlbum && AlbumManager.getInstance().renameGroup(group, name) > 0)) {
                    EventBus.getInstance().post(new GroupChangedEvent());
                    // On success the change event is posted from the background thread, and the
                    // callback and dismiss run on the UI thread. If no rename takes effect,
                    // nothing is reported and the dialog stays open.
                    act.runOnUiThread(() -> onRenamed(callback, name, dialog));
                }
            }

            public void onInputViewCreated(EditText editText) {
                // Both the hint and the empty-name toast depend on whether the entity is an album.
                int hintRes = group.isAlbum() ? ResourceIds3.enterAlbumName : ResourceIds3.enterGroupName;
                editText.setHint(hintRes);
                editText.setText(group.getBucketName());
                editText.setSelectAllOnFocus(true);
                EditTextUtil.showSoftInput(editText, activity);
            }

            public void onConfirm(Dialog dialog, String text) {
                String trimmed = text.trim();
                boolean isAlbum = group.isAlbum();
                if (TextUtils.isEmpty(trimmed)) {
                    int msgId = isAlbum ? ResourceIds3.enterAlbumName : ResourceIds3.enterGroupName;
                    ToastUtil.show(activity, msgId);
                } else if (!isAlbum && GroupManager.hasGroupNamed(trimmed)) {
                    ToastUtil.show(activity, ResourceIds3.nameExists);
                } else if (!isAlbum && GroupManager.hasGroupNamed(trimmed)) {
                    ToastUtil.show(activity, ResourceIds3.nameExists);
                } else {
                    // The untrimmed text is what gets saved as the new name.
                    BackgroundExecutor.getInstance().execute(() -> renameGroup(isAlbum, group, text, activity, renameCallback, dialog));
                }
            }
        }) {
            protected int getGravity() {
                return Gravity.CENTER | Gravity.BOTTOM;
            }
        };
        dialog.setOptions(mediaItem);
        dialog.show();
    }

    public static void showEntityDialog(BActivity activity, ImageEntity imageEntity, EntityDialog.Callback callback) {
        new EntityDialog(activity, imageEntity, callback) {
            protected int getGravity() {
                return Gravity.CENTER | Gravity.BOTTOM;
            }
        }.show();
    }

    /**
     * The context must be a BaseActivity, or the cast used to reach its fragment manager throws.
     */
    public static void showSubtitleDialog(Context context, SubtitleRequest request, ArrayList subtitles, SubtitleDownloadListener listener) {
        new SubtitleSelectDialog(context, request, subtitles, listener)
                .show(((BaseActivity) context).getHostFragmentManager(), SubtitleDownloadDialog.class.getName());
    }

    public static void showImageInfoDialog(Context context, ImageEntity imageEntity) {
        new SubtitleDownloadDialog(context, imageEntity)
                .show(((BaseActivity) context).getHostFragmentManager(), SubtitleDownloadDialog.class.getName());
    }

    public static void showSelectDialog(Context context, ListCallback listCallback) {
        BaseDialog dialog = new LanguageDialog(context, listCallback);
        dialog.setOptions(new ActionOption(false));
        dialog.show();
    }

    /**
     * The dialog is already showing when it is returned. The caller holds the ProgressHandle and
     * must close it.
     */
    public static ProgressHandle showLoadingDialog(BActivity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.show();
        return dialog;
    }
}
