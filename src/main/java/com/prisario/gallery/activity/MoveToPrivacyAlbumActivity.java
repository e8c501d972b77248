/*
 * Lets the user pick a destination album for files handed over by start() through ActivityCache,
 * then moves them with PrivacyAlbumManager. initViews builds a searchable toolbar and the album
 * list, takes the cached list and, if present, runs run() on a background executor. run() loads
 * groups and hands them back on the UI thread to setGroups. allGroups keeps the full loaded set
 * while the adapter holds only what is shown, so search filtering never loses albums. Tapping an
 * album row moves the files into it, and the fixed first row creates a new album and moves into
 * that. On success either path posts AlbumChangeEvent, sets RESULT_OK and finishes.
 */
package com.prisario.gallery.activity;

import app.resources.Drawables;
import app.resources.Ids;
import app.resources.Layouts;
import app.resources.Strings;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupManager;
import app.dialog.TextEditDialog;
import app.ui.theme.ThemeColors;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseImageActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.SearchKeyEntity;
import com.prisario.gallery.view.search.SpannableEditText;

import callback.InputDialogCallback;

import gallery.adapter.HeaderRecyclerAdapter;

import util.ActivityCache;
import util.EditTextUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import skin.ThemeRegistry;

import eventbus.Subscribe;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import event.EventBus;
import event.LockPrivateEvent;

import privacy.PrivacyAlbumManager;

import image.ImageLoader;

import app.gallery.actions.FileUtils;
import app.gallery.actions.StringUtils;

import executor.BackgroundExecutor;

public class MoveToPrivacyAlbumActivity extends BaseImageActivity implements Runnable {
    /**
     * Full, unfiltered set of loaded groups; the search filter, the suggested new-album name and
     * the duplicate-name check all read from here, not from the adapter's shown subset.
     */
    private final List allGroups = new ArrayList<GroupEntity>();
    private AlbumListAdapter albumAdapter;
    private ViewFlipper displayFlipper;
    private SpannableEditText searchEditText;
    /**
     * Files to move, replaced in initViews by the list start() put in ActivityCache; both move
     * paths pass it to PrivacyAlbumManager and use its size in the result message.
     */
    private List moveList = new ArrayList();
    /**
     * Any editor action, such as the keyboard's done or search key, only hides the soft keyboard;
     * returning true marks it handled, and the filtering itself happens in searchWatcher.
     */
    private final TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            EditTextUtil.hideSoftInput(searchEditText, MoveToPrivacyAlbumActivity.this);
            return true;
        }
    };
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // A group is kept if its bucket name contains any of the editor's search keys,
            // ignoring case. The keys come from getSearchKeys(), not from the raw text in s. Empty
            // text restores the full list.
            if (s.length() > 0) {//进行模糊搜索
                List temp = new ArrayList();
                List<SearchKeyEntity> keyList = searchEditText.getSearchKeys();
                for (GroupEntity groupEntity : (List<GroupEntity>) allGroups) {
                    for (SearchKeyEntity keyEntity : keyList) {
                        if (groupEntity.getBucketName().toLowerCase().contains(keyEntity.getKey().toLowerCase())) {
                            temp.add(groupEntity);
                            break;
                        }
                    }
                }
                // allGroups stays intact and only the adapter's copy is swapped; e.g. with groups
                // "Trip" and "Work" and key "tr", just "Trip" shows, and clearing the text brings
                // both back.
                albumAdapter.setItems(temp);
            } else {
                albumAdapter.setItems(allGroups);
            }
        }
    };

    /**
     * Passes the list through ActivityCache under "move_list" instead of the Intent, and starts
     * with request code 8 so the caller gets RESULT_OK back when a move succeeds.
     */
    public static void start(BaseActivity activity, List moveList) {
        Intent intent = new Intent(activity, MoveToPrivacyAlbumActivity.class);
        ActivityCache.put("move_list", moveList);
        activity.startActivityForResult(intent, 8);
    }

    private void onGroupsLoaded(List list) {
        setGroups(list);
    }

    /**
     * Copies into allGroups before handing it to the adapter; setItems copies again into the
     * adapter's own list, so later filtering does not edit allGroups.
     */
    private void setGroups(List list) {
        allGroups.clear();
        allGroups.addAll(list);
        albumAdapter.setItems(allGroups);
    }

    /**
     * Opens a bottom-anchored dialog for naming a new album; a valid name both creates the album
     * and moves the files into it in one step.
     */
    private void showCreateAlbumDialog() {
        TextEditDialog editDialog = new TextEditDialog(MoveToPrivacyAlbumActivity.this, 2, new InputDialogCallback() {
            @Override
            public void onInputViewCreated(EditText editText) {
                // Prefills a name unique among allGroups and selects all of it on focus, so typing
                // replaces the suggestion.
                editText.setText(GroupManager.generateUniqueName(MoveToPrivacyAlbumActivity.this, allGroups));
                editText.setHint(Strings.new_album_hint);
                editText.setSelectAllOnFocus(true);
                EditTextUtil.showSoftInput(editText, MoveToPrivacyAlbumActivity.this);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // Checks run on the trimmed name: a blank or existing name shows a toast and
                // leaves the dialog open, and only a fresh name dismisses it and attempts the
                // move.
                text = text.trim();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, Strings.new_album_hint);
                } else if (GroupManager.hasBucketName(text, allGroups)) {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, Strings.folder_exists);
                } else {
                    dialog.dismiss();
                    boolean result = PrivacyAlbumManager.getInstance().moveToAlbum(moveList, text);
                    if (result) {
                        // saveAlbum is called only after moveToAlbum reports success, so it is
                        // never reached for a failed move.
                        PrivacyAlbumManager.getInstance().saveAlbum(text);
                        boolean isMultiFile = moveList.size() > 1;
                        // The string resource is picked by whether more than one file moved, and
                        // either is formatted with the count; e.g. 3 files picks move_file_success
                        // with 3.
                        String message = getString(isMultiFile ? Strings.move_file_success : Strings.move_file_fail, moveList.size());
                        ToastUtil.showText(MoveToPrivacyAlbumActivity.this, message);
                        EventBus.getInstance().post(new AlbumChangeEvent());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(MoveToPrivacyAlbumActivity.this, Strings.operation_fail);
                    }
                }
            }
        }) {
            @Override
            protected int getGravity() {
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            }
        };
        // An exception from show() is printed and swallowed, so the activity stays open without a
        // dialog instead of crashing.
        try {
            editDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flipper child 1 is the search field and child 0 the title. Closing clears the text first,
     * which makes searchWatcher restore the full list, then hides the keyboard and sets the search
     * icon. Opening focuses the field, shows the keyboard and sets the close icon.
     */
    private void toggleSearch(final ImageView imageView, View view) {
        if (displayFlipper.getDisplayedChild() == 1) {
            searchEditText.setText("");
            displayFlipper.setDisplayedChild(0);
            EditTextUtil.hideSoftInput(searchEditText, MoveToPrivacyAlbumActivity.this);
            imageView.setImageResource(Drawables.vector_search);
            return;
        }
        displayFlipper.setDisplayedChild(1);
        searchEditText.requestFocus();
        EditTextUtil.showSoftInput(searchEditText, MoveToPrivacyAlbumActivity.this);
        imageView.setImageResource(Drawables.vector_close);
    }


    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        // The inflated custom view fills the toolbar (-1 is MATCH_PARENT for both sizes) and holds
        // the title and search flipper.
        View searchView = this.getLayoutInflater().inflate(Layouts.base_theme_custom_toolbar, (ViewGroup) null);
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(-1, -1);
        this.toolbar.addView(searchView, layoutParams);
        displayFlipper = searchView.findViewById(Ids.custom_view_flipper);
        TextView titleView = searchView.findViewById(Ids.custom_title);
        titleView.setText(Strings.move_to_album);

        this.searchEditText = searchView.findViewById(Ids.custom_title_edit);
        this.searchEditText.setOnEditorActionListener(this.editorActionListener);
        this.searchEditText.addTextChangedListener(this.searchWatcher);
        ThemeColors themeColor = (ThemeColors) ThemeRegistry.getInstance().getTheme();
        // The hint color depends on whether the current theme uses its default color; the text
        // color comes from the theme.
        this.searchEditText.setHintTextColor(themeColor.isDefaultColor() ? 0xffcccccc : 0xccffffff);
        this.searchEditText.setTextColor(themeColor.getTextColor());
        this.searchEditText.setHint(Strings.edit_album_name);

        final ImageView toggleView = (ImageView) this.findViewById(Ids.toggle_search);
        toggleView.setOnClickListener(v -> toggleSearch(toggleView, v));

        RecyclerView recyclerView = (RecyclerView) view.findViewById(Ids.album_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(albumAdapter = new AlbumListAdapter(this));

        // Reads the list placed by start(); without it there is nothing to move, so the activity
        // shows a toast and finishes before any albums are loaded.
        moveList = (List) ActivityCache.get("move_list", true);
        if (moveList == null) {
            ToastUtil.show(this, Strings.move_file_list_null);
            finish();
            return;
        }
        // Until the groups arrive, the adapter shows only the create-album row, because its count
        // is items.size() + 1.
        BackgroundExecutor.getExecutor().execute(this);
    }

    @Override
    protected int getLayoutId() {
        return Layouts.activity_move_to_privacy_album;
    }

    protected boolean isTranslucent() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        this.finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        this.lockIfNeeded();
    }


    /**
     * Deletes empty albums, then loads groups, both off the UI thread; the result is posted back
     * because setGroups touches the adapter.
     */
    @Override
    public void run() {
        FileUtils.deleteEmptyAlbums();
        List list = GroupManager.loadDateGroups();
        runOnUiThread(() -> onGroupsLoaded(list));
    }


    /**
     * Row 0 is always the create-album entry and rows 1..n show items[0..n-1], so the item count
     * is items.size() + 1 and every content lookup subtracts one; e.g. with two albums, position 2
     * shows items[1].
     */
    class AlbumListAdapter extends HeaderRecyclerAdapter {
        private final BaseActivity context;
        private final List items = new ArrayList();

        AlbumListAdapter(BaseActivity context) {
            this.context = context;
        }

        @Override
        public int getContentCount() {
            return items.size();
        }

        @Override
        public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
            // View type 0, used only for position 0, gets the create-album holder; every other
            // position gets an album holder.
            if (viewType == 0) {
                return new AddAlbumViewHolder(LayoutInflater.from(context).inflate(Layouts.item_recycler_add_album, parent, false));
            } else {
                return new AlbumViewHolder(LayoutInflater.from(context).inflate(Layouts.item_recycler_album, parent, false));
            }
        }

        @Override
        public void bindContent(HeaderViewHolder holder, int position, List payloads) {
            // Position 0 needs no binding because AddAlbumViewHolder sets its label once, in its
            // constructor.
            if (position > 0) {
                AlbumViewHolder viewHolder = (AlbumViewHolder) holder;
                GroupEntity groupEntity = (GroupEntity) items.get(position - 1);
                // Alpha is reset to fully opaque on every bind, so a recycled row does not carry
                // over a changed alpha.
                viewHolder.itemView.setAlpha(1.0F);
                viewHolder.nameView.setText(groupEntity.getBucketName());
                ImageLoader.loadGroupCover(context, groupEntity, viewHolder.imageView);
                viewHolder.countView.setText(StringUtils.formatThousands(groupEntity.getCount()));
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size() + 1;
        }

        @Override
        public long getItemId(int position) {
            // IDs are plain positions, so they follow the row slot rather than the album and
            // change when filtering changes the list.
            return (long) position;
        }


        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }

        /**
         * Copies the given list into the adapter's own list and redraws every row; the caller's
         * list is not kept.
         */
        public void setItems(List items) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        class AddAlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {

            AddAlbumViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                ((TextView) itemView.findViewById(Ids.item_album_name)).setText(Strings.create_a_new_album);
            }

            @Override
            public void onClick(View view) {
                showCreateAlbumDialog();
            }
        }

        class AlbumViewHolder extends HeaderViewHolder implements View.OnClickListener {
            private final ImageView imageView;
            private final TextView nameView;
            private final TextView countView;

            AlbumViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(Ids.item_album_cover);
                nameView = itemView.findViewById(Ids.item_album_name);
                countView = itemView.findViewById(Ids.item_album_count);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Subtracting the create-album row maps the click onto items, so the album comes
                // from the currently filtered list; e.g. adapter position 1 is items[0].
                int selectIndex = getAdapterPosition() - 1;
                String selectAlbumName = ((GroupEntity) items.get(selectIndex)).getBucketName();
                // Moves into an existing album; unlike the new-album path, no saveAlbum call
                // follows.
                boolean result = PrivacyAlbumManager.getInstance().moveToAlbum(moveList, selectAlbumName);
                if (result) {
                    boolean isMultiFile = moveList.size() > 1;
                    String message = getString(isMultiFile ? Strings.move_file_success : Strings.move_file_fail, moveList.size());
                    ToastUtil.showText(MoveToPrivacyAlbumActivity.this, message);
                    EventBus.getInstance().post(new AlbumChangeEvent());
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(MoveToPrivacyAlbumActivity.this, Strings.operation_fail);
                }
            }
        }
    }
}
