/*
 * Builds, filters and orders the album, group and image lists of the gallery by combining rows
 * from AlbumManager with per-album settings and the sort preferences in SettingsStore. Most list
 * methods take the same path: createDefaultGroups makes the fixed default albums,
 * getGroupsWithDefaults appends the stored album groups, and applyAlbumSettings copies saved
 * cover, sort and pin data onto entries with matching album paths. After that, a predicate drops
 * unwanted album ids, sortGroups orders the list and movePinnedToTop puts pinned entries first.
 * fillAlbumCovers and findMatchingAlbum walk nested groups to pick cover albums. The static
 * existingGroups, filled by getAlbumsForDisplay, is read later by hasGroupNamed.
 */
package app.album;

import app.resources.ResourceIds3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;

import util.AppContext;
import common.CursorUtils;
import util.FileNameUtil;
import util.ListUtil;

import app.locale.LocaleUtil;

import data.AlbumManager;
import data.CursorMapper;

import privacy.PrivacyAlbumManager;

import media.AlbumPathUtil;

import app.gallery.actions.DateFormatter;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.SettingsStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Almost every member is static; the few instance methods are reached through the lazily created
 * singleton from getInstance.
 */
public class GroupManager {
   /**
    * Declared volatile so that the double-checked locking in getInstance never publishes a
    * half-built instance to another thread.
    */
   private static volatile GroupManager instance;
   /**
    * The path fields are built once, at class load, from the external storage root. The default
    * groups use them as album paths, and isExcludedAlbum compares album paths with them ignoring
    * case.
    */
   public static String cameraPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera";
   public static String screenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots";
   public static String pictureScreenshotsPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/Screenshots";
   public static String collagesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Collages";
   public static String picturesPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Pictures";
   /**
    * This path comes from the public Downloads directory rather than from a fixed suffix, so it
    * follows the platform's own location for that folder.
    */
   public static String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
   public static int currentCount;
   public static List cachedGroups;
   /**
    * Assigned by getAlbumsForDisplay and read by hasGroupNamed, so a name check needs a display
    * load first; until then the field is null.
    */
   public static List existingGroups;

   /**
    * Private so that the only instance is the one created by getInstance.
    */
   private GroupManager() {
   }

   /**
    * Concatenates the images of each ImageGroupEntity in list order into a new list. A null
    * argument gives an empty list, and every element must be an ImageGroupEntity.
    */
   public static List flattenImageGroups(List groups) {
      List images = new ArrayList<>();
      if (groups == null) {
         return images;
      }
      for (int index = 0; index < groups.size(); index++) {
         images.addAll(((ImageGroupEntity) groups.get(index)).getImages());
      }
      return images;
   }

   /**
    * Sorts the caller's list in place, so the caller also sees it reordered. It then cuts the list
    * into runs of adjacent images that share a key. For date view type 2 the key is the day of
    * each image's modification time. For any other type the key is the bucket, with buckets
    * ordered by name. Null or empty input returns an empty list.
    */
   public static ArrayList groupImagesByDate(List images) {
      int viewType = SettingsStore.getInstance().getDateViewType();
      ArrayList groups = new ArrayList<>();
      if (images != null && !images.isEmpty()) {
         ImageGroupEntity group = null;
         if (viewType == 2) {
            // The second element is compared first, so this orders images newest first.
            Collections.sort(images, (Comparator<ImageEntity>) (first, second) -> Long.compare(second.getDateModified(), first.getDateModified()));
            DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
            String lastKey = null;
            for (ImageEntity image : (List<ImageEntity>) images) {
               String key = formatter.formatDay(image.getDateModified());
               // After the date sort, all images of one day sit next to each other, so comparing
               // against the previous key alone yields one group per day.
               if (group == null || !key.equals(lastKey)) {
                  group = new ImageGroupEntity();
                  groups.add(group);
                  group.setKey(key);
                  lastKey = key;
               }
               group.getImages().add(image);
            }
         } else {
            Collections.sort(images, (Comparator<ImageEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
            Collator collator = Collator.getInstance(Locale.getDefault());
            // Collections.sort is stable, so images with the same bucket name keep the
            // bucket order from the sort above.
            Collections.sort(images, (Comparator<ImageEntity>) (first, second) -> {
               if (!TextUtils.isEmpty(first.getBucketName()) && !TextUtils.isEmpty(second.getBucketName())) {
                  return collator.compare(first.getBucketName(), second.getBucketName());
               }
               // Reached when at least one name is empty. Images with an empty bucket name sort
               // ahead of all named ones.
               return compareEmptyNameFirst(first.getBucketName(), second.getBucketName());
            });
            int lastRank = 0;
            for (ImageEntity image : (List<ImageEntity>) images) {
               int rank = image.getBucketId();
               // One group per album folder: consecutive images of the same bucket merge.
               if (group == null || lastRank == 0 || rank != lastRank) {
                  group = new ImageGroupEntity();
                  groups.add(group);
                  // The group key is the bucket name. Two buckets with the same name but different
                  // ids therefore become two groups with equal keys.
                  group.setKey(image.getBucketName());
                  lastRank = rank;
               }
               group.getImages().add(image);
            }
         }
      }
      return groups;
   }

   /**
    * Creates the eight fixed groups and lets AlbumManager.fillCount set each one's count for the
    * given mode. Only groups with a positive count are kept, apart from the last one; each kept
    * group gets album type 2 and the next free sort position. Example: with no camera images, and
    * videos and screenshots present, videos gets sort 1 and screenshots 2.
    */
   private static List createDefaultGroups(Context context, int mode) {
      List list = new ArrayList<>();
      GroupEntity camera = new GroupEntity(1, context.getString(ResourceIds3.resId2131820672), cameraPath);
      GroupEntity videos = new GroupEntity(3, context.getString(ResourceIds3.resId2131822354), "Videos");
      GroupEntity recent = new GroupEntity(15, context.getString(ResourceIds3.resId2131821952), "Recent");
      GroupEntity screenshots = new GroupEntity(7, context.getString(ResourceIds3.resId2131822019), screenshotsPath);
      GroupEntity downloads = new GroupEntity(5, context.getString(ResourceIds3.resId2131821574), downloadsPath);
      GroupEntity collages = new GroupEntity(4, context.getString(ResourceIds3.resId2131820733), collagesPath);
      GroupEntity locations = new GroupEntity(6, context.getString(ResourceIds3.resId2131820586), "Locations");
      GroupEntity favorites = new GroupEntity(2, context.getString(ResourceIds3.resId2131821575), "Favorites");
      AlbumManager.getInstance().fillCount(camera, mode);
      AlbumManager.getInstance().fillCount(videos, mode);
      AlbumManager.getInstance().fillCount(recent, mode);
      AlbumManager.getInstance().fillCount(screenshots, mode);
      AlbumManager.getInstance().fillCount(downloads, mode);
      AlbumManager.getInstance().fillCount(collages, mode);
      AlbumManager.getInstance().fillCount(locations, mode);
      AlbumManager.getInstance().fillCount(favorites, mode);
      // sort holds the last position handed out. The camera group takes 0 without changing it, so
      // the next kept group after the camera group alone gets 1.
      int sort = 0;
      if (camera.getCount() > 0) {
         camera.setAlbumType(2);
         camera.setSort(0);
         list.add(camera);
      }

      if (videos.getCount() > 0) {
         videos.setAlbumType(2);
         videos.setSort(1);
         list.add(videos);
         // Pins the counter at 1 so that the groups after videos continue from 2.
         sort = 1;
      }

      if (recent.getCount() > 0) {
         sort++;
         recent.setAlbumType(2);
         recent.setSort(sort);
         list.add(recent);
      }

      if (screenshots.getCount() > 0) {
         sort++;
         screenshots.setAlbumType(2);
         screenshots.setSort(sort);
         list.add(screenshots);
      }

      if (downloads.getCount() > 0) {
         sort++;
         downloads.setAlbumType(2);
         downloads.setSort(sort);
         list.add(downloads);
      }

      if (collages.getCount() > 0) {
         sort++;
         collages.setAlbumType(2);
         collages.setSort(sort);
         list.add(collages);
      }

      // The locations group needs both the location setting and a positive count.
      if (SettingsStore.getInstance().isShowLocation() && locations.getCount() > 0) {
         sort++;
         locations.setAlbumType(2);
         locations.setSort(sort);
         list.add(locations);
      }

      // A count is never below zero here in practice, so the group built with the "Favorites" path
      // is kept even when it is empty. It takes sort + 1 and leaves the counter unchanged.
      if (favorites.getCount() >= 0) {
         favorites.setAlbumType(2);
         favorites.setSort(sort + 1);
         list.add(favorites);
      }

      return list;
   }

   /**
    * Loads the group's images from AlbumManager and orders them by the sort type in effect.
    * compareImagesBy shows which field each type compares. A descending setting is applied
    * afterwards by reversing the sorted list.
    */
   public static List getSortedImages(GroupEntity group, int mode) {
      List list = AlbumManager.getInstance().getGroupImages(group, mode, true);
      int imageSortType;
      boolean imageSortDesc;
      // a group's own sort settings win over the global ones
      if (group.getImageSortType() > 0) {
         imageSortType = group.getImageSortType();
         imageSortDesc = group.isImageSortDesc();
      } else {
         imageSortType = SettingsStore.getInstance().getAlbumImageSortType();
         imageSortDesc = SettingsStore.getInstance().isAlbumImageSortReverse();
      }
      // sort type 6 is random order
      if (imageSortType == 6) {
         Collections.shuffle(list);
      } else {
         Collections.sort(list, (Comparator<ImageEntity>) (first, second) -> compareImagesBy(imageSortType, first, second));
      }
      // A shuffled list has no order worth reversing, so type 6 is left as shuffled.
      if (imageSortDesc && imageSortType != 6) {
         Collections.reverse(list);
      }
      return list;
   }

   /**
    * Loads every album, overlays the saved settings, applies the main album sort and then lifts
    * pinned entries to the top. The settings must come first because manual sort positions and pin
    * times come from them.
    */
   public static List getAllGroupsSorted(Context context) {
      List list = AlbumManager.getInstance().getAllAlbums(true);
      applyAlbumSettings(list);
      sortGroups(list, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
      movePinnedToTop(list);
      return list;
   }

   public static int getCurrentCount() {
      return currentCount;
   }

   /**
    * Orders AlbumManager's groups by the "other album" sort setting. Types 2, 7 and 3 sort by
    * bucket id first; because Collections.sort is stable, the second sort keeps that id order
    * among ties. Type 4 uses stored positions. Any other type keeps AlbumManager's order.
    */
   public static List getSortedGroups() {
      List list = AlbumManager.getInstance().getAllGroups();
      int sortType = SettingsStore.getInstance().getOtherAlbumSortType();
      if (sortType == 2) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         // Ascending image count; groups with equal counts stay in bucket id order.
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> first.getCount() - second.getCount());
      } else if (sortType == 7) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getLastModify(), second.getLastModify()));
      } else if (sortType == 3) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getDateTaken(), second.getDateTaken()));
      } else if (sortType == 4) {
         // Manual positions live in the saved album settings, so they are copied in before sorting
         // by them.
         applyAlbumSettings(list);
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getSort(), second.getSort()));
      }

      // A manual order is never reversed.
      if (SettingsStore.getInstance().isOtherAlbumSortReverse() && sortType != 4) {
         Collections.reverse(list);
      }

      return list;
   }

   /**
    * Passes DefaultValues.defaultLockStyle as the mode. It then drops the groups with ids 3, 6 and
    * 15, and drops id 2 only when its count is 0, before sorting and pinning.
    */
   public static List getSystemGroups(Context context) {
      List list = getGroupsWithDefaults(context, DefaultValues.defaultLockStyle);
      ListUtil.removeIf(list, item -> isSystemOrEmptyFavorite((GroupEntity) item));
      sortGroups(list, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
      movePinnedToTop(list);
      return list;
   }

   /**
    * Same path as getSystemGroups with DefaultValues.defaultCloseTip as the mode. Here ids 3, 2, 6
    * and 15 are dropped whatever their counts.
    */
   public static List getDefaultFilteredGroups(Context context) {
      List list = getGroupsWithDefaults(context, DefaultValues.defaultCloseTip);
      ListUtil.removeIf(list, item -> isSystemAlbum((GroupEntity) item));
      sortGroups(list, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
      movePinnedToTop(list);
      return list;
   }

   /**
    * For each entry, scans every saved setting and copies its fields whenever the album paths are
    * equal. If several settings share a path, the last one wins. A saved cover replaces the
    * current one only when it is non-empty and the file exists; otherwise the cover from
    * AlbumManager stays. The albumPath of each setting must be non-null.
    */
   public static void applyAlbumSettings(List list) {
      List settings = AlbumManager.getInstance().getAlbumSettings();

      for (GroupEntity entity : (List<GroupEntity>) list) {
         for (GroupEntity setting : (List<GroupEntity>) settings) {
            if (setting.getAlbumPath().equals(entity.getAlbumPath())) {
               if (!TextUtils.isEmpty(setting.getCoverPath()) && FileNameUtil.isExistingFile(setting.getCoverPath())) {
                  entity.setPath(setting.getCoverPath());
                  entity.setCoverPath(setting.getCoverPath());
                  // The orientation is read from the setting's path, not from its cover path.
                  entity.setOrientation(AlbumManager.getInstance().getImageOrientation(setting.getPath()));
               }

               entity.setSort(setting.getSort());
               entity.setPhotoAlbumSort(setting.getPhotoAlbumSort());
               entity.setVideoAlbumSort(setting.getVideoAlbumSort());
               entity.setDefaultSort(setting.getDefaultSort());
               entity.setPinTime(setting.getPinTime());
               entity.setAlbumType(setting.getAlbumType());
               entity.setImageSortType(setting.getImageSortType());
               entity.setImageSortDesc(setting.isImageSortDesc());
               entity.setGroupId(setting.getGroupId());
               entity.setParentId(setting.getParentId());
            }
         }
      }
   }

   /**
    * Builds the top-level list: default and stored albums with filled counts, plus the groups
    * found by getAlbumsInSet, each with its cover albums resolved. Entries with a non-zero parent
    * id, or ids 3, 2, 6 or 15, are removed. Albums and groups are then merged and ordered by the
    * main sort setting, and pinned entries go first.
    */
   public static List getAlbumsForDisplay(Context context, int mode) {
      int sortType = SettingsStore.getInstance().getAlbumSortType();
      boolean reverse = SettingsStore.getInstance().isMainAlbumSortReverse();
      List list = getGroupsWithDefaults(context, mode);
      AlbumManager.getInstance().fillGroupCounts(list);
      // Also caches the existing groups for hasGroupNamed and generateUniqueAlbumName.
      existingGroups = AlbumManager.getInstance().getExistingGroups();
      // The set is taken before the removal below, so covers can still resolve to albums that sit
      // inside groups. Lookups in it rely on GroupEntity's equals and hashCode.
      HashSet set = new HashSet<>(list);
      // A fresh GroupEntity serves as the parent when asking AlbumManager for the groups.
      List groups = getInstance().getAlbumsInSet(new GroupEntity(), set, mode);
      ListUtil.removeIf(list, item -> isNonRootSystemGroup((GroupEntity) item));
      // with manual sorting albums and groups are ordered together
      if (sortType != 4) {
         sortGroups(list, sortType, reverse);
         sortGroups(groups, sortType, reverse);
         list.addAll(groups);
      } else {
         list.addAll(groups);
         sortGroups(list, sortType, reverse);
      }

      movePinnedToTop(list);
      return list;
   }

   /**
    * Returns the same list as getSystemGroups.
    */
   public static List getDefaultGroups(Context context) {
      return getSystemGroups(context);
   }

   /**
    * Like getDefaultFilteredGroups, but the caller chooses the mode; isPrimaryAlbum removes the
    * same ids 3, 2, 6 and 15.
    */
   public static List getFilteredGroups(Context context, int mode) {
      List list = getGroupsWithDefaults(context, mode);
      ListUtil.removeIf(list, item -> isPrimaryAlbum((GroupEntity) item));
      sortGroups(list, SettingsStore.getInstance().getAlbumSortType(), SettingsStore.getInstance().isMainAlbumSortReverse());
      movePinnedToTop(list);
      return list;
   }

   /**
    * The default groups come first, then AlbumManager's stored groups for the mode. Saved settings
    * are applied to both, so a default album can also carry a saved cover or pin.
    */
   public static List getGroupsWithDefaults(Context context, int mode) {
      List list = createDefaultGroups(context, mode);
      list.addAll(AlbumManager.getInstance().getAlbumGroups(mode));
      applyAlbumSettings(list);
      return list;
   }

   /**
    * Returns only the default groups, without the ids 1, 7, 5 and 4 (the groups built with the
    * camera, screenshots, downloads and collages paths). Saved settings are not applied.
    */
   public static List getGroupsWithSystemFilter(Context context, int mode) {
      List list = createDefaultGroups(context, mode);
      ListUtil.removeIf(list, item -> isMediaAlbum((GroupEntity) item));
      return list;
   }

   /**
    * Double-checked locking: the unsynchronized check keeps later calls lock-free, and the second
    * check inside the lock stops two threads that both saw null from each creating an instance.
    */
   public static GroupManager getInstance() {
      if (instance == null) {
         synchronized (GroupManager.class) {
            if (instance == null) {
               instance = new GroupManager();
            }
         }
      }

      return instance;
   }

   /**
    * Turns a URI into a file path and then looks in MediaStore's Files table for a row with that
    * _data value whose media type is image (1) or video (3). The first row fills a new
    * ImageEntity. The result is null when no path can be resolved, no row matches, or the query
    * throws; the exception is only printed.
    */
   public static ImageEntity getImageEntityFromUri(Context context, Uri uri) {
      String path = getPathFromUri(context, uri);
      ImageEntity entity = null;
      if (path == null) {
         return null;
      }
      try {
         Uri contentUri = MediaStore.Files.getContentUri("external");
         String[] selectionArgs = {path};
         Cursor cursor = context.getContentResolver().query(contentUri, null, "_data=? AND media_type in (1, 3)", selectionArgs, null);
         if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
               entity = new ImageEntity();
               CursorMapper.fillFromCursor(cursor, entity);
            }
            cursor.close();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return entity;
   }

   public static List getChildGroups(Context context, GroupEntity parent, int mode) {
      int sortType = SettingsStore.getInstance().getAlbumSortType();
      boolean reverse = SettingsStore.getInstance().isMainAlbumSortReverse();
      List list = getGroupsWithDefaults(context, mode);
      HashSet set = new HashSet<>(list);
      List groups = getInstance().getAlbumsInSet(parent, set, mode);
      if (sortType != 4) {
         sortGroups(list, sortType, reverse);
         sortGroups(groups, sortType, reverse);
         list.addAll(groups);
      } else {
         list.addAll(groups);
         sortGroups(list, sortType, reverse);
      }

      ListUtil.removeIf(list, item -> isOutsideSystemAlbum(parent, (GroupEntity) item));
      movePinnedToTop(list);
      return list;
   }

   /**
    * A file URI yields its path directly. For other URIs the content resolver is queried: the
    * _data column is used when present, otherwise the lookup falls back to display name and size.
    * Every failure, including an exception, returns null, and the finally block closes the cursor
    * on each return path.
    */
   private static String getPathFromUri(Context context, Uri uri) {
      Cursor cursor = null;
      try {
         if ("file".equals(uri.getScheme())) {
            return uri.getPath();
         }
         cursor = context.getContentResolver().query(uri, null, null, null, null);
         if (cursor == null || !cursor.moveToFirst()) {
            return null;
         }
         int dataIndex = cursor.getColumnIndex("_data");
         if (dataIndex != -1) {
            return cursor.getString(dataIndex);
         }
         // without a data column the file is looked up by its name and size
         int nameIndex = cursor.getColumnIndex("_display_name");
         int sizeIndex = cursor.getColumnIndex("_size");
         if (nameIndex == -1 || sizeIndex == -1) {
            return null;
         }
         // The second query runs while this cursor is still open; the finally block closes it
         // after that query returns.
         return queryPathByNameAndSize(context, cursor.getString(nameIndex), cursor.getLong(sizeIndex));
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      } finally {
         CursorUtils.closeQuietly(cursor);
      }
   }

   /**
    * Returns the _data value of the first row whose display name and size both match. No sort
    * order is given, so when several files share a name and size, the row returned is whichever
    * the provider lists first.
    */
   private static String queryPathByNameAndSize(Context context, String name, long size) {
      Cursor cursor = null;
      try {
         cursor = context.getContentResolver()
                 .query(MediaStore.Files.getContentUri("external"), new String[]{"_data"},
                 "_display_name=? and _size = ?", new String[]{name, String.valueOf(size)}, null);
         if (cursor == null || !cursor.moveToFirst()) {
            return null;
         }
         return cursor.getString(0);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      } finally {
         CursorUtils.closeQuietly(cursor);
      }
   }

   /**
    * Checks titles, not paths. It returns true as soon as any title is null or empty, and false
    * for an empty list.
    */
   public static boolean hasEmptyPath(List list) {
      for (ImageEntity entity : (List<ImageEntity>) list) {
         if (TextUtils.isEmpty(entity.getTitle())) {
            return true;
         }
      }
      return false;
   }

   /**
    * A null or empty list gives false.
    */
   public static boolean hasGroup(List list) {
      if (list != null) {
         for (GroupEntity entity : (List<GroupEntity>) list) {
            if (entity.isGroup()) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Returns true at the first entity that is not a plain still image: one that is not an image,
    * or that is an animated GIF or an SVG. An empty list gives false.
    */
   public static boolean hasNonPrivateImage(List list) {
      for (ImageEntity entity : (List<ImageEntity>) list) {
         if (entity.isImage() && !FileUtils.isAnimatedGif(entity) && !FileUtils.isSvgEntity(entity)) {
            continue;
         }
         return true;
      }
      return false;
   }

   /**
    * True for any of ten fixed album ids, or when the album path equals one of the fixed folder
    * paths ignoring case. picturesPath is not among them. The album path must be non-null.
    */
   public static boolean isExcludedAlbum(GroupEntity entity) {
      return entity.getAlbumId() == 17 || entity.getAlbumId() == 3 || entity.getAlbumId() == 7
              || entity.getAlbumId() == 6 || entity.getAlbumId() == 2 || entity.getAlbumId() == 4
              || entity.getAlbumId() == 1 || entity.getAlbumId() == 5 || entity.getAlbumId() == 8
              || entity.getAlbumId() == 15 || entity.getAlbumPath().equalsIgnoreCase(cameraPath)
              || entity.getAlbumPath().equalsIgnoreCase(collagesPath) || entity.getAlbumPath().equalsIgnoreCase(downloadsPath)
              || entity.getAlbumPath().equalsIgnoreCase(screenshotsPath) || entity.getAlbumPath().equalsIgnoreCase(pictureScreenshotsPath);
   }

   /**
    * sortGroups' default branch treats these five ids as the ones that always move to the front.
    */
   public static boolean isSpecialAlbum(GroupEntity entity) {
      return entity.getAlbumId() == 1 || entity.getAlbumId() == 3 || entity.getAlbumId() == 2
              || entity.getAlbumId() == 7 || entity.getAlbumId() == 5;
   }

   /**
    * Compares the bucket id with AlbumManager's fixed bucket ids; the album id plays no part here.
    */
   public static boolean isSystemBucket(GroupEntity entity) {
      int bucketId = entity.getBucketId();
      return bucketId == AlbumManager.cameraBucketId || bucketId == AlbumManager.picturesBucketId
              || bucketId == AlbumManager.downloadsBucketId || bucketId == AlbumManager.screenshotsBucketId
              || bucketId == AlbumManager.collagesBucketId;
   }

   /**
    * Type 6 shuffles, and type 1 orders by bucket name. Types 3, 4 and 5 go through
    * compareImagesByKey. The reverse flag applies to every type except 6, so a reversed type 1
    * sort puts the Camera bucket last.
    */
   public static void sortImages(List list, int sortType, boolean reverse) {
      if (sortType == 6) {
         Collections.shuffle(list);
      } else if (sortType == 1) {
         Collator collator = Collator.getInstance(Locale.getDefault());
         // the camera bucket always comes first
         Collections.sort(list, (Comparator<ImageEntity>) (first, second) -> {
            boolean firstCamera = "Camera".equals(first.getBucketName());
            boolean secondCamera = "Camera".equals(second.getBucketName());
            if (firstCamera || secondCamera) {
               // The arguments are swapped so that Camera sorts first. If only the first image is
               // in Camera, compare(false, true) is -1 and it goes first. If both are, the result
               // is 0 and their existing order holds.
               return Boolean.compare(secondCamera, firstCamera);
            } else if (!TextUtils.isEmpty(first.getBucketName()) && !TextUtils.isEmpty(second.getBucketName())) {
               return collator.compare(first.getBucketName(), second.getBucketName());
            } else {
               return compareEmptyNameFirst(first.getBucketName(), second.getBucketName());
            }
         });
      } else {
         Collections.sort(list, (Comparator<ImageEntity>) (first, second) -> compareImagesByKey(sortType, first, second));
      }

      if (reverse && sortType != 6) {
         Collections.reverse(list);
      }

   }

   /**
    * Tries the resource label followed by " 1", " 2" and so on up to " 999", and returns the first
    * one that no bucket name in the list uses. If all 999 are taken, it returns an empty string.
    */
   public static String generateUniqueName(Context context, List list) {
      for (int index = 1; index < 1000; index++) {
         String name = context.getString(ResourceIds3.resId2131821093) + " " + index;
         if (!hasBucketName(name, list)) {
            return name;
         }
      }
      return "";
   }

   /**
    * An exact, case-sensitive match; every bucket name in the list must be non-null.
    */
   public static boolean hasBucketName(String name, List list) {
      for (GroupEntity entity : (List<GroupEntity>) list) {
         if (entity.getBucketName().equals(name)) {
            return true;
         }
      }
      return false;
   }

   /**
    * An exact, case-sensitive comparison of album paths.
    */
   public static boolean containsAlbum(List list, String albumPath) {
      for (GroupEntity entity : (List<GroupEntity>) list) {
         if (entity.getAlbumPath().equals(albumPath)) {
            return true;
         }
      }
      return false;
   }

   public static boolean containsAlbumPath(String albumPath) {
      return containsAlbum(AlbumManager.getInstance().getAllAlbums(false), albumPath);
   }

   /**
    * Matches on the numeric group id only. A null list or null group gives false.
    */
   public static boolean containsGroupId(List list, GroupEntity group) {
      if (list != null && group != null) {
         for (GroupEntity entity : (List<GroupEntity>) list) {
            if (entity.getGroupId() == group.getGroupId()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Covers are filled only when a set is given; with a null set the albums come back as
    * AlbumManager returned them.
    */
   public List getAlbumsInSet(GroupEntity group, Set set, int mode) {
      List list = AlbumManager.getInstance().getAlbumsOf(group);
      if (set != null) {
         fillAlbumCovers(list, set, mode);
      }

      return list;
   }

   /**
    * An empty list gives true, because no entry fails the check.
    */
   public static boolean allPinned(List list) {
      for (GroupEntity entity : (List<GroupEntity>) list) {
         if (!entity.isPin()) {
            return false;
         }
      }

      return true;
   }

   public static boolean allImagesVisible(List list) {
      // True when no item is an image (all videos); the selection menus offer the collage entry
      // otherwise, and a video-only move may also target the Movies folders (see
      // MediaUriUtils.isRestrictedPath). An empty or null list returns false.
      if (list != null && !list.isEmpty()) {
         for (ImageEntity entity : (List<ImageEntity>) list) {
            if (entity.isImage()) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * A null or empty list gives true; the result is false at the first entry that is an album.
    */
   public static boolean noAlbums(List list) {
      if (list != null) {
         for (GroupEntity entity : (List<GroupEntity>) list) {
            if (entity.isAlbum()) {
               return false;
            }
         }
      }

      return true;
   }

   /**
    * Keeps only images with a non-empty title and sorts them by title ignoring case. Adjacent
    * images with equal titles become one GroupEntity named after the title, whose path and album
    * path are the first image's path. The groups then get their stored settings and order from
    * sortDateGroups.
    */
   public static List loadDateGroups() {
      int count = 0;
      List images = AlbumManager.getInstance().getImages(false);
      List titled = new ArrayList<>();
      List groups = new ArrayList<>();
      for (ImageEntity image : (List<ImageEntity>) images) {
         if (!TextUtils.isEmpty(image.getTitle())) {
            titled.add(image);
         }
      }

      Collections.sort(titled, (Comparator<ImageEntity>) (first, second) -> first.getTitle().compareToIgnoreCase(second.getTitle()));
      GroupEntity group = null;
      for (ImageEntity image : (List<ImageEntity>) titled) {
         if (group != null && image.getTitle().equals(group.getBucketName())) {
            count++;
         } else {
            group = new GroupEntity();
            // -1 is the position these groups keep unless sortDateGroups finds a stored one.
            group.setSort(-1);
            group.setBucketName(image.getTitle());
            group.setPath(image.getPath());
            group.setAlbumPath(group.getPath());
            groups.add(group);
            count = 1;
         }
         // Set on every image, so the group ends with its image count. Example: titles A, A, B
         // give A with count 2 and B with count 1.
         group.setCount(count);
      }

      sortDateGroups(groups);
      return groups;
   }

   /**
    * Adds date, location and type keys to one list, in that order. The order matters: addDateKeys
    * relies on the caller's image order, while addLocationKeys then re-sorts the same list by
    * address.
    */
   public List buildSearchKeys(List images) {
      ArrayList keys = new ArrayList<>();
      addDateKeys(images, keys);
      addLocationKeys(images, keys);
      addTypeKeys(images, keys);
      return keys;
   }

   /**
    * Groups adjacent images by the month of their dateAdded. Images from the same month are merged
    * only if they are next to each other, so the input should already be in date order. The three
    * largest groups become search keys of type 1.
    */
   private static void addDateKeys(List images, List keys) {
      List groups = new ArrayList<>();
      DateFormatter formatter = new DateFormatter(AppContext.getInstance().getContext());
      ImageGroupEntity group = null;
      String lastKey = null;

      for (ImageEntity image : (List<ImageEntity>) images) {
         String key = formatter.formatMonth(image.getDateAdded());
         if (group == null || !key.equals(lastKey)) {
            group = new ImageGroupEntity();
            groups.add(group);
            lastKey = key;
         }

         group.setKey(key);
         group.getImages().add(image);
      }

      // largest groups first
      Collections.sort(groups, (Comparator<ImageGroupEntity>) (first, second) -> Integer.compare(second.getImages().size(), first.getImages().size()));
      for (ImageGroupEntity entry : (List<ImageGroupEntity>) groups) {
         // The cap counts every key already in the list, not only date keys. Because this method
         // runs first on an empty list, it adds at most three.
         if (keys.size() >= 3) {
            break;
         }

         SearchKeyEntity searchKey = new SearchKeyEntity(1, entry.getKey());
         searchKey.setText(entry.getKey());
         keys.add(searchKey);
      }

   }

   /**
    * Sorts the caller's list in place by address, and every address must be non-null. Equal
    * addresses then form groups, and the three largest groups with a real address become keys of
    * type 2.
    */
   private static void addLocationKeys(List images, List keys) {
      Collections.sort(images, (Comparator<ImageEntity>) (first, second) -> first.getAddress().compareTo(second.getAddress()));
      List groups = new ArrayList<>();
      ImageGroupEntity group = null;
      String lastLocation = null;

      for (ImageEntity image : (List<ImageEntity>) images) {
         String location = image.getAddress();
         if (group == null || !location.equals(lastLocation)) {
            group = new ImageGroupEntity();
            groups.add(group);
            lastLocation = location;
         }

         group.setKey(location);
         group.getImages().add(image);
      }

      // largest groups first
      Collections.sort(groups, (Comparator<ImageGroupEntity>) (first, second) -> Integer.compare(second.getImages().size(), first.getImages().size()));
      int added = 0;
      for (ImageGroupEntity entry : (List<ImageGroupEntity>) groups) {
         // Empty addresses and the "unknow_address" value are skipped before the cap is checked,
         // so they never use up one of the three slots.
         if (entry.getKey().isEmpty() || entry.getKey().equals("unknow_address")) {
            continue;
         }
         if (added >= 3) {
            break;
         }

         SearchKeyEntity searchKey = new SearchKeyEntity(2, entry.getKey());
         searchKey.setText(entry.getKey());
         keys.add(searchKey);
         added++;
      }

   }

   /**
    * Makes one pass and notes whether it has seen an image, a non-image and a GIF path, stopping
    * once all three are found. Because the branches are chained with else-if, an element that sets
    * an earlier flag is not tested for a later one on that step. Example: a photo and a video give
    * typeCount 2, which adds the keys of types 4 and 3.
    */
   private static void addTypeKeys(List images, List keys) {
      boolean foundPrivate = false;
      boolean foundNonPrivate = false;
      int typeCount = 0;
      boolean foundGif = false;

      for (ImageEntity image : (List<ImageEntity>) images) {
         if (!foundPrivate && image.isImage()) {
            typeCount++;
            foundPrivate = true;
         } else if (!foundNonPrivate && !image.isImage()) {
            typeCount++;
            foundNonPrivate = true;
         } else if (!foundGif && FileUtils.isGifPath(image.getPath())) {
            typeCount++;
            foundGif = true;
         }

         if (typeCount >= 3) {
            break;
         }
      }

      // type keys only make sense when more than one type is present
      if (typeCount > 1 && foundPrivate) {
         keys.add(new SearchKeyEntity(4, AppContext.getInstance().getContext().getResources().getString(ResourceIds3.resId2131822030)));
      }

      if (typeCount > 1 && foundNonPrivate) {
         keys.add(new SearchKeyEntity(3, AppContext.getInstance().getContext().getResources().getString(ResourceIds3.resId2131822035)));
      }

      if (typeCount > 1 && foundGif) {
         keys.add(new SearchKeyEntity(5, AppContext.getInstance().getContext().getResources().getString(ResourceIds3.resId2131822027)));
      }

   }

   /**
    * Iterates over a copy so that changes to the shared list during the loop cannot break the
    * iteration. existingGroups must already be set by getAlbumsForDisplay.
    */
   public static boolean hasGroupNamed(String name) {
      for (GroupEntity entity : new ArrayList<GroupEntity>(existingGroups)) {
         if (entity.getBucketName().equals(name)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Same numbering scheme as generateUniqueName, but the names are checked against the cached
    * existingGroups and use a different label.
    */
   public static String generateUniqueAlbumName(Context context) {
      for (int index = 1; index < 1000; index++) {
         String name = context.getString(ResourceIds3.resId2131821349) + " " + index;
         if (!hasGroupNamed(name)) {
            return name;
         }
      }
      return "";
   }

   /**
    * Depth-first and pre-order: each child is appended before its own children.
    */
   private void collectSubGroups(List list, GroupEntity group) {
      for (GroupEntity child : (List<GroupEntity>) AlbumManager.getInstance().getChildren(group)) {
         list.add(child);
         if (child.isGroup()) {
            collectSubGroups(list, child);
         }
      }

   }

   /**
    * Searches depth-first. A group returns the first match found among its children, in
    * AlbumManager's order. An album returns the member of the set with the same album path, which
    * is the instance with filled counts and covers. With no match, or for an entity that is
    * neither a group nor an album, it returns null. If several set members share a path, the
    * HashSet's iteration order decides which one is returned.
    */
   public GroupEntity findMatchingAlbum(GroupEntity entity, Set set) {
      if (entity.isGroup()) {
         for (GroupEntity child : (List<GroupEntity>) AlbumManager.getInstance().getChildren(entity)) {
            GroupEntity match = findMatchingAlbum(child, set);
            if (match != null) {
               return match;
            }
         }
      } else if (entity.isAlbum()) {
         for (GroupEntity candidate : (Set<GroupEntity>) set) {
            if (entity.getAlbumPath().equals(candidate.getAlbumPath())) {
               return candidate;
            }
         }
      }

      return null;
   }

   /**
    * Flattens the trees into pre-order, for example G, child A, child G2, grandchild B, and then
    * the next top-level entry.
    */
   public List expandGroupTree(List list) {
      List result = new ArrayList<>();
      for (GroupEntity entity : (List<GroupEntity>) list) {
         result.add(entity);
         collectSubGroups(result, entity);
      }

      return result;
   }

   /**
    * For each group, collects its direct albums and its sub-albums and orders them the same way as
    * the main list, with pinned entries first. The group's count becomes the number of children
    * that filterVisible keeps for the mode. The first children in that order then provide the
    * cover entries.
    */
   public void fillAlbumCovers(List list, Set set, int mode) {
      int sortType = SettingsStore.getInstance().getAlbumSortType();
      boolean reverse = SettingsStore.getInstance().isMainAlbumSortReverse();

      for (GroupEntity group : (List<GroupEntity>) list) {
         List children = new ArrayList<>();
         List albums = AlbumManager.getInstance().getAlbumsOf(group);
         List subAlbums = AlbumManager.getInstance().getSubAlbumsOf(group);
         // Sub-albums that are not in the set are left out.
         ListUtil.removeIf(subAlbums, item -> isAlbumOutsideSet(set, (GroupEntity) item));
         if (sortType != 4) {
            sortGroups(subAlbums, sortType, reverse);
            sortGroups(albums, sortType, reverse);
            children.addAll(subAlbums);
            children.addAll(albums);
         } else {
            children.addAll(subAlbums);
            children.addAll(albums);
            sortGroups(children, sortType, reverse);
         }

         movePinnedToTop(children);
         // The count is a number of visible child entries, not of images.
         group.setCount(AlbumManager.getInstance().filterVisible(children, mode).size());
         // Entries already in the cover list count toward the four, so once four are present a
         // further call adds none.
         List<GroupEntity> coverAlbumList = group.getCoverAlbumList();
         for (GroupEntity child : (List<GroupEntity>) children) {
            // at most four covers per group
            if (coverAlbumList.size() < 4) {
               GroupEntity cover = findMatchingAlbum(child, set);
               // An empty placeholder keeps the slot of a child that has no matching album in the
               // set, so the covers stay aligned with the child order.
               if (cover == null) {
                  cover = new GroupEntity();
               }

               coverAlbumList.add(cover);
            }
         }
      }

   }

   /**
    * Reads the stored comma-separated string from the search history setting and skips empty
    * pieces. Example: "a,b," gives [a, b]. An entry that contains a comma would come back as two
    * entries.
    */
   public List getHiddenAlbumPaths() {
      List list = new ArrayList<>();
      String stored = SettingsStore.getInstance().getSearchHistory();
      if (!TextUtils.isEmpty(stored)) {
         for (String item : stored.split(",")) {
            if (!TextUtils.isEmpty(item)) {
               list.add(item);
            }
         }
      }

      return list;
   }

   /**
    * Writes each item followed by a comma, the format getHiddenAlbumPaths reads back. An empty
    * list stores an empty string.
    */
   public void saveHiddenPaths(List list) {
      StringBuilder builder = new StringBuilder();
      for (String item : (List<String>) list) {
         builder.append(item);
         builder.append(",");
      }

      SettingsStore.getInstance().setSearchHistory(builder.toString());
   }

   private static boolean isSystemOrEmptyFavorite(GroupEntity entity) {
      int albumId = entity.getAlbumId();
      // && binds tighter than ||, so the zero-count condition applies only to id 2; ids 3, 6 and
      // 15 match whatever their count.
      return albumId == 3 || albumId == 6 || albumId == 15 || albumId == 2 && entity.getCount() == 0;
   }

   /**
    * Only albums can be outside the set; groups are never matched here.
    */
   private static boolean isAlbumOutsideSet(Set set, GroupEntity entity) {
      return entity.isAlbum() && !set.contains(entity);
   }

   /**
    * A non-zero parent id marks an entry that belongs inside a group, so getAlbumsForDisplay keeps
    * only top-level entries.
    */
   private static boolean isNonRootSystemGroup(GroupEntity entity) {
      return entity.getParentId() != 0 || entity.getAlbumId() == 3 || entity.getAlbumId() == 2
              || entity.getAlbumId() == 6 || entity.getAlbumId() == 15;
   }

   /**
    * These ids belong to the default groups built with the camera, screenshots, downloads and
    * collages paths.
    */
   private static boolean isMediaAlbum(GroupEntity entity) {
      int albumId = entity.getAlbumId();
      return albumId == 1 || albumId == 7 || albumId == 5 || albumId == 4;
   }

   /**
    * These ids belong to the default groups built with the "Videos", "Favorites", "Locations" and
    * "Recent" paths.
    */
   private static boolean isSystemAlbum(GroupEntity entity) {
      int albumId = entity.getAlbumId();
      return albumId == 3 || albumId == 2 || albumId == 6 || albumId == 15;
   }

   /**
    * Type 1 compares the display names of the paths ignoring case, 2 the date taken, 5 the full
    * paths ignoring case, and 7 the file size.
    */
   private static int compareImagesBy(int sortType, ImageEntity first, ImageEntity second) {
      if (sortType != 1) {
         if (sortType != 2) {
            if (sortType != 5) {
               return sortType != 7 ? -1 : Long.compare(first.getSize(), second.getSize());
            } else {
               return first.getPath().compareToIgnoreCase(second.getPath());
            }
         } else {
            return Long.compare(first.getDateTaken(), second.getDateTaken());
         }
      } else {
         return AlbumPathUtil.getDisplayName(first.getPath()).compareToIgnoreCase(AlbumPathUtil.getDisplayName(second.getPath()));
      }
   }

   /**
    * The numbering differs from compareImagesBy: here 3 is date taken, 4 is size and 5 is date
    * added.
    */
   private static int compareImagesByKey(int sortType, ImageEntity first, ImageEntity second) {
      long firstValue;
      long secondValue;
      if (sortType != 3) {
         if (sortType != 4) {
            if (sortType != 5) {
               return -1;
            }
            firstValue = first.getDateAdded();
            secondValue = second.getDateAdded();
         } else {
            firstValue = first.getSize();
            secondValue = second.getSize();
         }
      } else {
         firstValue = first.getDateTaken();
         secondValue = second.getDateTaken();
      }

      return Long.compare(firstValue, secondValue);
   }

   /**
    * The order of two names of which at least one is empty: an empty name comes first, and two
    * empty names are equal.
    */
   private static int compareEmptyNameFirst(String first, String second) {
      // The arguments are swapped. If only the first name is empty, compare(false, true) is -1 and
      // the empty name goes first.
      return Boolean.compare(TextUtils.isEmpty(second), TextUtils.isEmpty(first));
   }

   /**
    * Matches the same ids as isSystemAlbum.
    */
   private static boolean isPrimaryAlbum(GroupEntity entity) {
      int albumId = entity.getAlbumId();
      return albumId == 3 || albumId == 2 || albumId == 6 || albumId == 15;
   }

   /**
    * Keeps only the direct children of the parent, and also removes ids 3, 2, 6 and 15 at that
    * level.
    */
   private static boolean isOutsideSystemAlbum(GroupEntity parent, GroupEntity entity) {
      return entity.getParentId() != parent.getGroupId() || entity.getAlbumId() == 3 || entity.getAlbumId() == 2
              || entity.getAlbumId() == 6 || entity.getAlbumId() == 15;
   }

   /**
    * Sort types: 1 by name ignoring case, 2 by count, 7 by last modification, 3 by date taken, 4
    * by stored position, 5 by album path, 6 shuffle. For types 1, 2, 7 and 3, a bucket id sort
    * runs first so that ties keep bucket id order through the stable second sort. Any other type
    * uses the default branch. The reverse flag is ignored for types 4 and 0.
    */
   private static void sortGroups(List list, int sortType, boolean reverse) {
      if (sortType == 1) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> {
            if (!TextUtils.isEmpty(first.getBucketName()) && !TextUtils.isEmpty(second.getBucketName())) {
               return first.getBucketName().compareToIgnoreCase(second.getBucketName());
            } else {
               return compareEmptyNameFirst(first.getBucketName(), second.getBucketName());
            }
         });
      } else if (sortType == 2) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> first.getCount() - second.getCount());
      } else if (sortType == 7) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getLastModify(), second.getLastModify()));
      } else if (sortType == 3) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Integer.valueOf(first.getBucketId()).compareTo(Integer.valueOf(second.getBucketId())));
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getDateTaken(), second.getDateTaken()));
      } else if (sortType == 4) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getSort(), second.getSort()));
      } else if (sortType == 5) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> first.getAlbumPath().compareToIgnoreCase(second.getAlbumPath()));
      } else if (sortType == 6) {
         Collections.shuffle(list);
      } else {
         // default order: special albums are moved to the front
         List front = new ArrayList<>();
         for (GroupEntity entity : (List<GroupEntity>) list) {
            if (isSpecialAlbum(entity)) {
               entity.setAlbumType(2);
            } else {
               if (entity.getAlbumId() != 4 && entity.getAlbumId() != 6
                       && (!entity.getAlbumPath().equals(picturesPath) || !SettingsStore.getInstance().isReplaceCollagePathVersion())) {
                  entity.setAlbumType(1);
                  continue;
               }
               entity.setAlbumType(1);
            }

            front.add(entity);
         }
         list.removeAll(front);
         // The moved entries keep their relative order, and so do the rest.
         list.addAll(0, front);
      }

      if (reverse && sortType != 4 && sortType != 0) {
         Collections.reverse(list);
      }

   }

   /**
    * Lifts pinned entries to the front, most recent pin time first; unpinned entries keep their
    * order. Example: pin times 100 and 200 put the 200 entry first.
    */
   private static void movePinnedToTop(List list) {
      List pinned = new ArrayList<>();
      for (GroupEntity entity : (List<GroupEntity>) list) {
         if (entity.isPin()) {
            pinned.add(entity);
         }
      }

      if (!pinned.isEmpty()) {
         list.removeAll(pinned);
         Collections.sort(pinned, (Comparator<GroupEntity>) (first, second) -> Long.compare(second.getPinTime(), first.getPinTime()));
      }

      if (!pinned.isEmpty()) {
         list.addAll(0, pinned);
      }

   }

   /**
    * Copies the stored date, position, cover and image sort settings from PrivacyAlbumManager onto
    * groups with the same bucket name. It then sorts by the private sort type: 3 date taken, 1
    * name, 2 count, 4 stored position. Any other type keeps the title order from loadDateGroups.
    * The reverse setting applies to every type except 4.
    */
   private static void sortDateGroups(List list) {
      List stored = PrivacyAlbumManager.getInstance().getDateGroups();

      for (GroupEntity entity : (List<GroupEntity>) list) {
         for (GroupEntity setting : (List<GroupEntity>) stored) {
            if (setting.getBucketName().equals(entity.getBucketName())) {
               entity.setDateTaken(setting.getDateTaken());
               entity.setSort(setting.getSort());
               entity.setCoverPath(setting.getCoverPath());
               entity.setImageSortType(setting.getImageSortType());
               entity.setImageSortDesc(setting.isImageSortDesc());
            }
         }
      }

      int sortType = SettingsStore.getInstance().getPrivateSortType();
      if (sortType == 3) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getDateTaken(), second.getDateTaken()));
      } else if (sortType == 1) {
         // The name sort uses an English collator when the English setting is on, and the current
         // app locale otherwise.
         Collator collator = Collator.getInstance(SettingsStore.getInstance().isUseEnglish() ? Locale.ENGLISH : LocaleUtil.getCurrentLocale());
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> {
            if (!TextUtils.isEmpty(first.getBucketName()) && !TextUtils.isEmpty(second.getBucketName())) {
               return collator.compare(first.getBucketName(), second.getBucketName());
            } else {
               return compareEmptyNameFirst(first.getBucketName(), second.getBucketName());
            }
         });
      } else if (sortType == 2) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> first.getCount() - second.getCount());
      } else if (sortType == 4) {
         Collections.sort(list, (Comparator<GroupEntity>) (first, second) -> Long.compare(first.getSort(), second.getSort()));
      }

      if (SettingsStore.getInstance().isPrivacyFolderSortReverse() && sortType != 4) {
         Collections.reverse(list);
      }

   }

}
