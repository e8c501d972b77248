/*
 * Builds, pins, updates and recognises launcher shortcuts that open AlbumImageActivity for one
 * album. addShortcutOrShowAd either shows an ad dialog or loads the album image into a
 * ShortcutIconTarget, which calls pinShortcut. refreshShortcuts reads each pinned shortcut's JSON
 * extra back into a GroupEntity, compares it with the current albums in updateExistingEntity and,
 * on a difference, loads a new icon into a target that calls updateShortcut. entityToJson and
 * jsonToEntity must share keys, and shortcutId must give the same ID on pin and update, which
 * relies on the dataType kept in that JSON.
 */
package app.shortcut;

import app.resources.ResourceIdsTertiary;
import app.resources.ResourceIds3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import app.dialog.GalleryDialogs;

import util.ScreenUtil;
import util.ToastUtil;
import util.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ads.AdManager;
import manager.AdSlot;

import app.gallery.actions.SettingsStore;
import app.gallery.actions.DefaultValues;

import com.bumptech.glide.Glide;

import option.ActionOption;

public abstract class ShortcutUtil {
    /**
     * Requests a pinned shortcut, which the launcher may ask the user to confirm. A null icon
     * becomes the default icon at a fifth of the screen width, for example 216 px on a 1080 px
     * screen. A null entity or failed default icon shows the failure toast, and exceptions from
     * building or requesting are only logged.
     */
    public static void pinShortcut(Context context, GroupEntity entity, Bitmap icon) {
        if (icon == null) {
            int px = ScreenUtil.getScreenWidth(context) / 5;
            icon = createDefaultIcon(context, ResourceIdsTertiary.defaultIcon, px);
        }
        if (entity == null || icon == null) {
            ToastUtil.show(context, ResourceIds3.shortcutFailed);
            return;
        }
        IconCompat iconCompat = IconCompat.createWithBitmap(icon);
        Intent launchIntent = new Intent(context, AlbumImageActivity.class);
        launchIntent.putExtra("hideEnterAd", true);
        launchIntent.putExtra("extra_data", entityToJson(entity));
        try {
            launchIntent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            launchIntent.addFlags(67108864);
            ShortcutInfoCompat pinShortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId(entity)).setIcon(iconCompat).setShortLabel(entity.getBucketName()).setIntent(launchIntent).build();
            // requestPinShortcut returns false when the launcher cannot pin, so the toast covers
            // that case too.
            if (!ShortcutManagerCompat.requestPinShortcut(context, pinShortcutInfo, null)) {
                ToastUtil.show(context, ResourceIds3.shortcutFailed);
            }
        } catch (Exception e) {
            DebugLog.e("ShortcutUtil", e);
        }
    }

    public static void addShortcut(BaseActivity activity, GroupEntity entity) {
        addShortcutOfType(activity, entity, DefaultValues.defaultCloseTip);
    }

    public static void addShortcutOfType(BaseActivity activity, GroupEntity entity, int shortcutType) {
        addShortcutOrShowAd(activity, entity, shortcutType, null);
    }

    /**
     * Stores shortcutType as dataType first so the shortcut ID and JSON carry it; entity must not
     * be null. Ad slot 16 in state 1, or in state 2 while the settings flag is set, shows the
     * dialog and creates no shortcut on this call. Otherwise the album path is loaded as a
     * center-cropped square a fifth of the screen wide into a type 1 target, which pins.
     */
    public static void addShortcutOrShowAd(BaseActivity activity, GroupEntity entity, int shortcutType, ActionOption mediaItem) {
        entity.setDataType(shortcutType);
        AdManager adManager = AdManager.getInstance();
        AdSlot adSlot = adManager.getAdSlot(activity, 16);
        if (adSlot.getState() == 1 || (adSlot.getState() == 2 && SettingsStore.getInstance().isMiuiShortcutPermission())) {
            showAdDialog(activity, adManager, adSlot, mediaItem);
            return;
        }
        int px = ScreenUtil.getScreenWidth(activity) / 5;
        ShortcutIconTarget target = new ShortcutIconTarget(entity, 1);
        Glide.with(activity.getApplicationContext()).asBitmap().load(entity.getPath()).override(px)
                .centerCrop()
                .into(target);
    }

    /**
     * Writes each field that jsonToEntity reads, under the same keys; if a put throws, the keys
     * added so far are still returned.
     */
    private static String entityToJson(GroupEntity entity) {
        if (entity == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", entity.getAlbumId());
            jsonObject.put("bucketId", entity.getBucketId());
            jsonObject.put("bucketName", entity.getBucketName());
            jsonObject.put("count", entity.getCount());
            jsonObject.put("imageCount", entity.getImageCount());
            jsonObject.put("videoCount", entity.getVideoCount());
            jsonObject.put("path", entity.getPath());
            jsonObject.put("coverPath", entity.getCoverPath());
            jsonObject.put("orientation", entity.getOrientation());
            jsonObject.put("dateTaken", entity.getDateTaken());
            jsonObject.put("lastModify", entity.getLastModify());
            jsonObject.put("isSelected", entity.isSelected());
            jsonObject.put("size", entity.getSize());
            jsonObject.put("albumPath", entity.getAlbumPath());
            jsonObject.put("endTime", entity.getEndTime());
            jsonObject.put("startTime", entity.getStartTime());
            jsonObject.put("sort", entity.getSort());
            jsonObject.put("defaultSort", entity.getDefaultSort());
            jsonObject.put("albumType", entity.getAlbumType());
            jsonObject.put("dataType", entity.getDataType());
            jsonObject.put("isHide", entity.isHide());
            jsonObject.put("pin_time", entity.getPinTime());
            jsonObject.put("image_sort_type", entity.getImageSortType());
            jsonObject.put("image_sort_desc", entity.isImageSortDesc());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Fills a size-by-size RGB_565 bitmap, which has no alpha channel, with a solid colour and
     * draws the drawable over it. If allocation fails the result is null; if a later step fails,
     * the allocated bitmap is still returned, possibly blank.
     */
    private static Bitmap createDefaultIcon(Context context, int resId, int size) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565);
            Drawable drawable = AppCompatResources.getDrawable(context, resId);
            drawable.setBounds(0, 0, size, size);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(-14342875);
            drawable.draw(canvas);
        } catch (Exception | OutOfMemoryError e) {
            DebugLog.e("ShortcutUtil", e);
        }
        return bitmap;
    }

    public static boolean isShortcutIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return false;
        }
        // Ignore intents relaunched from the recent tasks list
        if ((intent.getFlags() & 1048576) != 0) {
            return false;
        }
        return "com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction());
    }

    /**
     * Shows the ad, then clears the settings flag so a later call with the slot in state 2 loads
     * the icon instead of showing the dialog again.
     */
    private static void continueAfterAd(AdManager adManager, BaseActivity activity, AdSlot adSlot, View view) {
        adManager.showAd(activity, adSlot);
        SettingsStore.getInstance().setMiuiShortcutPermission(false);
    }

    /**
     * Decides whether a pinned shortcut needs refreshing, rewriting current in place if so. A
     * shortcut with no album path or bucket name is skipped. The first album with the same path
     * and ID decides. The shortcut is refreshed only when its dataType equals shortcutType and its
     * path is empty or its name, path, sort settings or pin time differ, and those fields are then
     * copied from the album. With no match, a defaultCloseTip shortcut gets an empty path and is
     * refreshed; other types are left alone.
     */
    private static boolean updateExistingEntity(List<GroupEntity> existing, GroupEntity current, int shortcutType) {
        if (TextUtils.isEmpty(current.getAlbumPath()) || TextUtils.isEmpty(current.getBucketName())) {
            return false;
        }
        for (GroupEntity entity : existing) {
            if (current.getAlbumPath().equals(entity.getAlbumPath()) && current.getAlbumId() == entity.getAlbumId()) {
                if (current.getDataType() == shortcutType && (!current.getBucketName().equals(entity.getBucketName()) || TextUtils.isEmpty(current.getPath()) || !current.getPath().equals(entity.getPath()) || current.getImageSortType() != entity.getImageSortType() || current.isImageSortDesc() != entity.isImageSortDesc() || current.getPinTime() != entity.getPinTime())) {
                    current.setBucketName(entity.getBucketName());
                    current.setPath(entity.getPath());
                    current.setPinTime(entity.getPinTime());
                    current.setImageSortType(entity.getImageSortType());
                    current.setImageSortDesc(entity.isImageSortDesc());
                    return true;
                }
                return false;
            }
        }
        if (shortcutType == DefaultValues.defaultCloseTip) {
            current.setPath("");
            return true;
        }
        return false;
    }

    /**
     * Missing keys keep the opt defaults of 0, empty string or false. Null or empty input, or text
     * that is not valid JSON, gives an entity with default fields rather than null.
     */
    public static GroupEntity jsonToEntity(String json) {
        GroupEntity entity = new GroupEntity();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                entity.setAlbumId(jsonObject.optInt("id"));
                entity.setBucketId(jsonObject.optInt("bucketId"));
                entity.setBucketName(jsonObject.optString("bucketName"));
                entity.setCount(jsonObject.optInt("count"));
                entity.setImageCount(jsonObject.optInt("imageCount"));
                entity.setVideoCount(jsonObject.optInt("videoCount"));
                entity.setPath(jsonObject.optString("path"));
                entity.setCoverPath(jsonObject.optString("coverPath"));
                entity.setOrientation(jsonObject.optInt("orientation"));
                entity.setDateTaken(jsonObject.optInt("dateTaken"));
                entity.setLastModify(jsonObject.optInt("lastModify"));
                entity.setSelected(jsonObject.optBoolean("isSelected"));
                entity.setSize(jsonObject.optInt("size"));
                entity.setAlbumPath(jsonObject.optString("albumPath"));
                entity.setEndTime(jsonObject.optLong("endTime"));
                entity.setStartTime(jsonObject.optLong("startTime"));
                entity.setSort(jsonObject.optInt("sort"));
                entity.setDefaultSort(jsonObject.optInt("defaultSort"));
                entity.setAlbumType(jsonObject.optInt("albumType"));
                entity.setDataType(jsonObject.optInt("dataType"));
                entity.setHide(jsonObject.optBoolean("isHide"));
                entity.setPinTime(jsonObject.optLong("pin_time"));
                entity.setImageSortType(jsonObject.optInt("image_sort_type"));
                entity.setImageSortDesc(jsonObject.optBoolean("image_sort_desc"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return entity;
    }

    /**
     * Built from album ID and path, with dataType appended for every type but defaultCloseTip. For
     * example, album 12 at /a gives 12/a, or 12/a3 with dataType 3. Types thus get separate
     * shortcuts, and an update reaches only the matching ID.
     */
    private static String shortcutId(GroupEntity entity) {
        if (entity.getDataType() == DefaultValues.defaultCloseTip) {
            return entity.getAlbumId() + entity.getAlbumPath();
        }
        return entity.getAlbumId() + entity.getAlbumPath() + entity.getDataType();
    }

    private static void showAdDialog(BaseActivity activity, AdManager adManager, AdSlot adSlot, ActionOption mediaItem) {
        GalleryDialogs.showSettingsDialog(activity, adSlot, view -> continueAfterAd(adManager, activity, adSlot, view), mediaItem);
    }

    /**
     * Same icon fallback and intent as pinShortcut, but ShortcutManagerCompat.updateShortcuts only
     * changes an existing shortcut with this ID. A null entity, failed icon or false result shows
     * nothing to the user.
     */
    public static void updateShortcut(Context context, GroupEntity entity, Bitmap icon) {
        if (icon == null) {
            int px = ScreenUtil.getScreenWidth(context) / 5;
            icon = createDefaultIcon(context, ResourceIdsTertiary.defaultIcon, px);
        }
        if (entity == null || icon == null) {
            return;
        }
        IconCompat iconCompat = IconCompat.createWithBitmap(icon);
        Intent launchIntent = new Intent(context, AlbumImageActivity.class);
        launchIntent.putExtra("hideEnterAd", true);
        launchIntent.putExtra("extra_data", entityToJson(entity));
        try {
            launchIntent.setAction("com.prisario.gallery.ACTION_SHORTCUT");
            launchIntent.addFlags(67108864);
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutId(entity)).setIcon(iconCompat).setShortLabel(entity.getBucketName()).setIntent(launchIntent).build();
            List<ShortcutInfoCompat> shortcuts = new ArrayList<>();
            shortcuts.add(shortcutInfo);
            boolean ok = ShortcutManagerCompat.updateShortcuts(context, shortcuts);
            if (!ok) {
                DebugLog.w("ShortcutUtil", "updateShortcuts：" + ok);
            }
        } catch (Exception e) {
            DebugLog.e("ShortcutUtil", e);
        }
    }

    /**
     * Does nothing below API level 25. For each pinned shortcut with the shortcut action, the
     * album is rebuilt from its JSON and, if updateExistingEntity reports a change, its path is
     * loaded into a new type 2 target. That target calls updateShortcut with the bitmap, or with
     * the default icon on failure. Each shortcut needs its own target because a target acts only
     * once.
     */
    public static void refreshShortcuts(BaseActivity activity, List<GroupEntity> entities, int shortcutType) {
        ShortcutIconTarget target;
        if (Build.VERSION.SDK_INT < 25) {
            return;
        }
        // 4 selects the pinned shortcuts
        for (ShortcutInfoCompat shortcut : ShortcutManagerCompat.getShortcuts(activity, 4)) {
            Intent intent = shortcut.getIntent();
            if ("com.prisario.gallery.ACTION_SHORTCUT".equals(intent.getAction())) {
                GroupEntity shortcutEntity = jsonToEntity(intent.getStringExtra("extra_data"));
                if (updateExistingEntity(entities, shortcutEntity, shortcutType)) {
                    int px = ScreenUtil.getScreenWidth(activity) / 5;
                    target = new ShortcutIconTarget(shortcutEntity, 2);
                    Glide.with(activity.getApplicationContext()).asBitmap().load(shortcutEntity.getPath()).override(px)
                            .centerCrop()
                            .into(target);
                }
            }
        }
    }
}
