/*
 * Lets the user pick a destination album for a list of images and either copies or moves them
 * there, finishing with RESULT_OK once the media action reports back. start stores the image list
 * in ActivityCache and launches this screen, and onPreCreate reads it back, ending the screen if
 * it is absent. initViews builds a toolbar search field and the album list, then runs this
 * activity on a background executor; run loads the filtered groups, drops the album all images
 * already share, and posts the result to the UI thread. The adapter shows a "new album" row at
 * position 0 followed by the albums, and the search watcher filters the full albumList into the
 * adapter's own copy.
 */
package com.prisario.gallery.activity;

import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.search.SpannableEditText;
import com.lb.library.AndroidUtil;

import app.dialog.FileNameDialog;
import callback.InputDialogCallback;

import app.album.GroupManager;
import data.AlbumManager;

import util.ActivityCache;
import util.EditTextUtil;
import util.FileNameUtil;
import util.ListUtil;
import util.ToastUtil;

import executor.BackgroundExecutor;
import device.DeviceUtil;
import image.ImageLoader;

import app.ui.theme.ThemeColors;
import skin.ThemeRegistry;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.FileUtils;
import app.gallery.actions.MediaActions;
import app.gallery.actions.MediaUriUtils;
import app.gallery.actions.StringUtils;

import gallery.adapter.HeaderRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a Runnable to load albums off the UI thread, and as the ResultCallback that receives the
 * outcome of the copy or move.
 */
public class MoveToAlbumActivity extends BaseImageActivity implements Runnable, MediaActions.ResultCallback {
    /**
     * Chooses between copy and move in both the album rows and the new-album dialog.
     */
    private boolean isCopy;
    private ViewFlipper flipper;
    private SpannableEditText searchEditText;
    /**
     * Full unfiltered album list, replaced only in setAlbums; search filtering reads it and hands
     * subsets to the adapter without changing it.
     */
    private final List albumList = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    /**
     * Images to copy or move; elements are cast to ImageEntity when bucket ids are read.
     */
    private List sourceImages = new ArrayList<>();
    /**
     * Holds GroupManager.allImagesVisible for the source images and is passed to isRestrictedPath
     * both when dimming rows and when handling clicks, so the two checks agree.
     */
    private boolean hasDuplicate;
    /**
     * Any IME action only hides the keyboard and consumes the event, since filtering already
     * happens on each text change.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
            EditTextUtil.hideSoftInput(searchEditText, MoveToAlbumActivity.this);
            return true;
        }
    };
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Keeps an album when its lowercased bucket name contains any search key, lowercased; the
        // break stops one album being added twice when several keys match, e.g. keys "cam" and
        // "ra" both match "Camera" but it is added once. Empty text restores the full list.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                List list = new ArrayList<>();
                List searchKeys = searchEditText.getSearchKeys();
                for (GroupEntity entity : (List<GroupEntity>) albumList) {
                    for (SearchKeyEntity key : (List<SearchKeyEntity>) searchKeys) {
                        if (entity.getBucketName().toLowerCase().contains(key.getKey().toLowerCase())) {
                            list.add(entity);
                            break;
                        }
                    }
                }
                albumAdapter.updateAlbums(list);
            } else {
                albumAdapter.updateAlbums(albumList);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The list travels through ActivityCache rather than the intent, and the caller receives
     * RESULT_OK for request code 8 after onResult.
     */
    public static void start(BaseActivity activity, List list, boolean copy) {
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putExtra("is_copy", copy);
        ActivityCache.put("move_or_copy_list", list);
        activity.startActivityForResult(intent, 8);
    }

    @Override
    protected boolean onPreCreate(Bundle bundle) {
        Intent intent = getIntent();
        isCopy = intent.getBooleanExtra("is_copy", false);
        // Reads the list under the same key start used; a missing entry shows a load-failure toast
        // and ends the activity, returning true without calling the superclass.
        sourceImages = (List) ActivityCache.get("move_or_copy_list", true);
        if (sourceImages == null) {
            ToastUtil.show(this, Strings.load_failed);
            AndroidUtil.end(this);
            return true;
        }
        return super.onPreCreate(bundle);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_move_to_album;
    }

    @Override
    protected void initViews(View view, Bundle bundle) {
        super.initViews(view, bundle);
        View searchView = getLayoutInflater().inflate(Layouts.toolbar_search_title, null);
        // Both -1 values are MATCH_PARENT, so the search header fills the toolbar.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(-1, -1);
        toolbar.addView(searchView, params);
        flipper = searchView.findViewById(Ids.title_flipper);
        ((TextView) searchView.findViewById(Ids.title_text)).setText(getString(isCopy ? Strings.copy_to_album : Strings.move_to_album));
        searchEditText = searchView.findViewById(Ids.search_edit);
        searchEditText.setOnEditorActionListener(editorActionListener);
        searchEditText.addTextChangedListener(searchTextWatcher);
        ThemeColors colors = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        // Hint colour depends on whether the current theme is light.
        searchEditText.setHintTextColor(colors.isLight() ? 0xffcccccc : 0xccffffff);
        searchEditText.setTextColor(colors.getTextColor());
        searchEditText.setHint(Strings.search_hint);
        ImageView icon = findViewById(Ids.search_toggle);
        icon.setOnClickListener(v -> toggleSearch(icon, v));
        GalleryRecyclerView recyclerView = view.findViewById(Ids.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter must exist before the background load starts, since setAlbums and the search
        // watcher both call it.
        recyclerView.setAdapter(albumAdapter = new AlbumAdapter(this));
        BackgroundExecutor.getExecutor().execute(this);
    }

    /**
     * Returns the bucket id shared by every source image, or 0 when the list is null, empty or
     * mixed; e.g. ids 5, 5, 5 give 5, while 5, 7 give 0.
     */
    private int getCommonBucketId() {
        if (sourceImages == null || sourceImages.isEmpty()) {
            return 0;
        }
        if (sourceImages.size() == 1) {
            return ((ImageEntity) sourceImages.get(0)).getBucketId();
        }
        int id = ((ImageEntity) sourceImages.get(0)).getBucketId();
        for (ImageEntity entity : (List<ImageEntity>) sourceImages) {
            if (id != entity.getBucketId()) {
                return 0;
            }
        }
        return id;
    }

    /**
     * Offers a generated album name, selected on focus; on confirm an existing path shows an error
     * toast, otherwise a GroupEntity with only the path and a bucket name taken from its file name
     * goes to the same copy or move call as the list rows.
     */
    private void showNewAlbumDialog() {
        FileNameDialog dialog = new FileNameDialog(this, new InputDialogCallback() {
            @Override
            public void onInputViewCreated(EditText editText) {
                editText.setText(FileUtils.newAlbumName(MoveToAlbumActivity.this));
                editText.setSelectAllOnFocus(true);
                EditTextUtil.showSoftInput(editText, MoveToAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String albumPath) {
                dialog.dismiss();
                if (GroupManager.containsAlbumPath(albumPath)) {
                    ToastUtil.show(MoveToAlbumActivity.this, Strings.new_album_error);
                    return;
                }
                dialog.dismiss();
                GroupEntity entity = new GroupEntity();
                entity.setAlbumPath(albumPath);
                entity.setBucketName(FileUtils.getFileName(albumPath));
                if (isCopy) {
                    MediaActions.copyImagesToAlbum(MoveToAlbumActivity.this, sourceImages, entity, MoveToAlbumActivity.this);
                } else {
                    MediaActions.moveImagesToAlbum(MoveToAlbumActivity.this, sourceImages, entity, MoveToAlbumActivity.this);
                }
            }
        }) {
            @Override
            protected int getGravity() {
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        };
        // An exception from show is printed rather than thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flipper child 1 is the search field and child 0 the title; closing clears the text first,
     * which through the watcher restores the full album list, and the icon switches between search
     * and close.
     */
    private void toggleSearch(ImageView icon, View view) {
        int res;
        if (flipper.getDisplayedChild() == 1) {
            searchEditText.setText("");
            flipper.setDisplayedChild(0);
            EditTextUtil.hideSoftInput(searchEditText, MoveToAlbumActivity.this);
            res = Drawables.ic_search;
        } else {
            flipper.setDisplayedChild(1);
            searchEditText.requestFocus();
            EditTextUtil.showSoftInput(searchEditText, MoveToAlbumActivity.this);
            res = Drawables.ic_close;
        }
        icon.setImageResource(res);
    }

    private static boolean isSameBucket(int bucketId, GroupEntity entity) {
        return bucketId == entity.getBucketId();
    }

    private void onAlbumsLoaded(List list) {
        // Runs on the UI thread and deletes empty albums before the list is shown.
        FileUtils.deleteEmptyAlbums();
        setAlbums(list);
    }

    @Override
    public void run() {
        // Runs on the background executor started in initViews.
        List albums = GroupManager.getDefaultFilteredGroups(this);
        int commonBucketId = getCommonBucketId();
        // Leave out the album all selected images already belong to
        if (commonBucketId != 0) {
            // Maps the alias bucket to the main bucket before removal, so images whose common id
            // is ALIAS_BUCKET_ID hide the group whose id is MAIN_BUCKET_ID.
            if (commonBucketId == AlbumManager.ALIAS_BUCKET_ID) {
                commonBucketId = AlbumManager.MAIN_BUCKET_ID;
            }
            // Copied into a local so the lambda captures a value that no longer changes.
            int bucketId = commonBucketId;
            ListUtil.removeIf(albums, group -> isSameBucket(bucketId, (GroupEntity) group));
        }
        // albumList and the adapter are touched only on the UI thread, so the result is posted
        // there.
        runOnUiThread(() -> this.onAlbumsLoaded(albums));
    }

    private void setAlbums(List albums) {
        albumList.clear();
        albumList.addAll(albums);
        // Computed before updateAlbums so rows bound by the refresh see the current value.
        hasDuplicate = GroupManager.allImagesVisible(sourceImages);
        albumAdapter.updateAlbums(albumList);
    }

    @Override
    public void onResult(boolean success) {
        // Sets RESULT_OK and finishes whatever the success flag says.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Keeps its own copy of the shown albums; adapter positions are shifted by one because of the
     * new-album row.
     */
    class AlbumAdapter extends HeaderRecyclerAdapter {
        private final BaseActivity activity;
        private final List albums = new ArrayList<>();

        public class AlbumHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            private final ImageView coverView;
            private final ImageView pinView;
            ColorImageView colorView;
            private final TextView nameView;
            private final TextView countView;
            private final ImageView lockView;

            AlbumHolder(View view) {
                super(view);
                coverView = view.findViewById(Ids.album_cover);
                pinView = view.findViewById(Ids.album_pin);
                colorView = view.findViewById(Ids.album_pin_color);
                nameView = view.findViewById(Ids.album_name);
                countView = view.findViewById(Ids.album_count);
                lockView = view.findViewById(Ids.album_lock);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Position 0 is the "new album" row
                int position = getAdapterPosition() - 1;
                GroupEntity entity = (GroupEntity) albums.get(position);
                // A restricted destination triggers an all-files-access request with code 2003 on
                // Android 11 and later, handled in onActivityResult; on older versions the click
                // does nothing.
                if (MediaUriUtils.isRestrictedPath(MoveToAlbumActivity.this, entity.getAlbumPath(), hasDuplicate)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        DeviceUtil.requestAllFilesAccess(MoveToAlbumActivity.this, 2003);
                    }
                    return;
                }
                if (isCopy) {
                    MediaActions.copyImagesToAlbum(MoveToAlbumActivity.this, sourceImages, entity, MoveToAlbumActivity.this);
                } else {
                    MediaActions.moveImagesToAlbum(MoveToAlbumActivity.this, sourceImages, entity, MoveToAlbumActivity.this);
                }
            }
        }

        public class AddAlbumHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            AddAlbumHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                ((TextView) view.findViewById(Ids.album_name)).setText(Strings.new_album);
            }

            @Override
            public void onClick(View v) {
                showNewAlbumDialog();
            }
        }

        @Override
        public int getItemCount() {
            // The extra row is the new-album entry, so an empty album list still shows one row.
            return albums.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets type 0, which createContentHolder turns into the new-album
            // holder.
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getContentCount() {
            return albums.size();
        }

        @Override
        public void bindContent(HeaderRecyclerAdapter.HeaderViewHolder holder, int position, List payloads) {
            // Position 0 is skipped because the new-album holder sets its text in its constructor.
            if (position > 0) {
                AlbumHolder albumHolder = (AlbumHolder) holder;
                GroupEntity entity = (GroupEntity) albums.get(position - 1);
                boolean locked = MediaUriUtils.isRestrictedPath(MoveToAlbumActivity.this, entity.getAlbumPath(), hasDuplicate);
                // Dims restricted albums to 30 percent opacity, matching the click handler that
                // refuses them.
                albumHolder.itemView.setAlpha(locked ? 0.3f : 1f);
                // Pin icon and pin colour share one visibility, both following isPin.
                albumHolder.pinView.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
                albumHolder.colorView.setVisibility(entity.isPin() ? View.VISIBLE : View.GONE);
                // The lock icon appears only when defaultFirstOpen is set and the album is not
                // a system album and lies on a removable volume.
                boolean showLock = DefaultValues.defaultFirstOpen && !GroupManager.isExcludedAlbum(entity) && FileNameUtil.isExternalPath(entity.getPath());
                albumHolder.lockView.setVisibility(showLock ? View.VISIBLE : View.GONE);
                albumHolder.nameView.setText(entity.getBucketName());
                ImageLoader.loadGroupCover(activity, entity, albumHolder.coverView);
                albumHolder.countView.setText(StringUtils.formatThousands(entity.getCount()));
            }
        }

        public void updateAlbums(List list) {
            albums.clear();
            albums.addAll(list);
            // Redraws the whole list, since any filter result may differ completely from the
            // previous one.
            notifyDataSetChanged();
        }

        @Override
        public HeaderRecyclerAdapter.HeaderViewHolder createContentHolder(ViewGroup parent, int type) {
            if (type == 0) {
                return new AddAlbumHolder(activity.getLayoutInflater().inflate( Layouts.item_add_album, parent, false));
            }
            return new AlbumHolder(activity.getLayoutInflater().inflate( Layouts.item_album, parent, false));
        }

        public AlbumAdapter(BaseActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers the access request from the album rows; once access is granted every row is
        // rebound so isRestrictedPath is checked again and the dimming lifts.
        if (requestCode == 2003) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                return;
            }
            if (DeviceUtil.hasAllFilesAccess()) {
                if (albumAdapter != null) {
                    albumAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
