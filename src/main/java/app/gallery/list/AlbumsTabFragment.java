/*
 * Builds the albums tab: a grid of album groups followed by one full-width spacer row and five
 * full-width tool rows, under a header toolbar with search and more buttons. createData takes the
 * groups from GroupManager, adds a trash entry when defaultAutoPlayGif is off, and always adds a
 * settings entry. onDataLoaded copies the groups into the inner GroupAdapter, which picks a cell
 * layout from each position and album id. While attached, the page reloads on data, folder and
 * album events and resets its span count on a column change. resetHeader collapses the header
 * through the behavior found on the scroll container.
 */
package app.gallery.list;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.album.GroupManager;
import app.gallery.actions.DefaultValues;
import app.gallery.actions.StringUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIds3;
import app.resources.ResourceIdsPrimary;

import com.prisario.gallery.activity.AddressAlbumActivity;
import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.activity.CollageSelectActivity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SearchActivity;
import com.prisario.gallery.activity.SettingActivity;
import com.prisario.gallery.activity.TrashActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.module.behavior.HeaderScrollViewBehavior;
import com.prisario.gallery.view.ClickAnimImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.lb.library.AndroidUtil;

import gallery.adapter.HeaderRecyclerAdapter;

import util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import eventbus.Subscribe;

import gallery.event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.EventBus;
import event.AlbumDataEvent;
import event.FolderDataEvent;

import data.AlbumManager;

import image.ImageLoader;

import menu.MenuItem;

import device.DeviceUtil;

public class AlbumsTabFragment extends BaseAlbumPage {
    private GroupAdapter adapter;
    private GalleryRecyclerView recyclerView;
    /**
     * Kept as a field so onColumnsChange can change its span count later.
     */
    private GridLayoutManager layoutManager;

    /**
     * Read from the scroll container's CoordinatorLayout params; resetHeader uses it.
     */
    private HeaderScrollViewBehavior headerBehavior;

    public AlbumsTabFragment(BaseActivity baseGalleryActivity) {
        super(baseGalleryActivity);
        initViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        // Uses four spans per column: with albumViewSize 3 the grid has 12 spans.
        layoutManager = new GridLayoutManager(activity, DefaultValues.albumViewSize*4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpaceDecoration(DensityUtil.dp2px(activity, 8f)));
        // The lookup reads adapter only when layout asks for span sizes, and by then the adapter
        // below has been set.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == adapter.typeHeader || type == adapter.typeFooter) {
                    // The spacer and tool rows take every span and fill their own rows.
                    return layoutManager.getSpanCount();
                }
                // Each album cell takes spanCount / albumViewSize spans: 12 / 3 = 4, so three
                // albums fit in a row.
                return layoutManager.getSpanCount() / DefaultValues.albumViewSize;
            }
        });
        // The adapter is created only if none exists yet.
        if (adapter == null) {
            adapter = new GroupAdapter();
            recyclerView.setAdapter(adapter);
        }
    }

    private void initViews() {
        view = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutAlbumsTab, null);

        Toolbar headerToolbar = view.findViewById(ResourceIds2.toolbar);
        // The toolbar may be missing from the layout, and then no search or more buttons are
        // wired.
        if (headerToolbar != null) {
            View headerChild = activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutAlbumsToolbar, null);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the child fills the toolbar's width.
            headerToolbar.addView(headerChild, new Toolbar.LayoutParams(-1, -2));
            headerChild.findViewById(ResourceIds2.toolbarExtra).setVisibility(View.GONE);
            // Both buttons report to onClick, which tells them apart by view id.
            headerChild.findViewById(ResourceIds2.searchButton).setOnClickListener(this);
            headerChild.findViewById(ResourceIds2.moreButton).setOnClickListener(this);
        }
        recyclerView = view.findViewById(ResourceIds2.recyclerView);

        View top = view.findViewById(ResourceIds2.headerLayout);
        View placeholder = view.findViewById(ResourceIds2.scrollContainer);
        // The cast requires the scroll container to be a CoordinatorLayout child whose behavior is
        // a HeaderScrollViewBehavior.
        headerBehavior = (HeaderScrollViewBehavior) ((CoordinatorLayout.LayoutParams) placeholder.getLayoutParams()).getBehavior();
        // The default offset is 48dp; in privacy view the header is reset to 0 and the container
        // is pushed down to 168dp.
        placeholder.setTranslationY(DensityUtil.dp2px(activity, 48));
        // Requires the hosting activity to be a MainActivity.
        if (((MainActivity) activity).isViewAsPrivacy()) {
            top.setTranslationY(0);
            placeholder.setTranslationY(DensityUtil.dp2px(activity, 168));
        }
    }

    @Override
    public void resetHeader() {
        // Skipped when the behavior could not be read from the layout params.
        if (null != headerBehavior) {
            headerBehavior.collapseHeader();
        }
    }

    @Override
    public void attachTo(ViewGroup view) {
        // Attaches first, then registers; detach unregisters before detaching, so events arrive
        // only while attached.
        super.attachTo(view);
        EventBus.getInstance().register(this);
    }

    @Override
    public void detach() {
        EventBus.getInstance().unregister(this);
        super.detach();
    }

    @Override
    public List<MenuItem> getQuinaryItems() {
        // The menu holds two items: the album menu title and settings.
        List<MenuItem> quinary = new ArrayList<>();
        quinary.add(MenuItem.create(ResourceIds3.albumMenuTitle));
        quinary.add(MenuItem.create(ResourceIds3.settings));
        return quinary;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds2.searchButton) {
            // Search opens its own activity, and the more button opens the main popup anchored to
            // that button.
            AndroidUtil.start(this.activity, SearchActivity.class);
        } else if (v.getId() == ResourceIds2.moreButton) {
            ((MainActivity) this.activity).openMainPopup(v);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        if (layoutManager != null) {
            // Recomputes the span count from the current albumViewSize, and the lookup divides by
            // the same value, so each row again holds albumViewSize albums.
            layoutManager.setSpanCount(DefaultValues.albumViewSize*4);
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent event) {
        loadData();
    }

    @Override
    protected Object createData() {
        // The list gets more entries appended below, so it must allow additions.
        List<GroupEntity> groups = GroupManager.getGroupsWithSystemFilter(this.activity, DefaultValues.defaultCloseTip);
        // The trash entry (id 13) is added only when defaultAutoPlayGif is false, and its count is
        // the current size of the trash list.
        if (!DefaultValues.defaultAutoPlayGif) {
            GroupEntity entity = new GroupEntity(13, this.activity.getString(ResourceIds3.trash));
            entity.setCount(AlbumManager.getInstance().getTrashList().size());
            groups.add(entity);
        }
        // The settings entry (id 99) is always appended, so it comes after the albums and after
        // trash when trash is present.
        groups.add(new GroupEntity(99, this.activity.getString(ResourceIds3.settings)));
        return groups;
    }

    @Override
    public boolean onBackPress() {
        // This tab never consumes a back press.
        return false;
    }

    @Override
    protected void onDataLoaded(Object data) {
        List<GroupEntity> groups = (List<GroupEntity>) data;
        adapter.setData(groups);
    }

    @Subscribe
    public void onDataChange(FolderDataEvent event) {
        loadData();
    }

    @Subscribe
    public void onDataChange(AlbumDataEvent event) {
        loadData();
    }

    /**
     * Positions 0 to n-1 show the n groups, position n is the spacer row, and n+1 to n+5 are the
     * tool rows; with 10 groups that is 16 items.
     */
    class GroupAdapter extends RecyclerView.Adapter {
        /**
         * The span lookup compares against these view types, so header and footer must stay
         * distinct from the two album types.
         */
        final int typeAlbum = 0;
        final int typeSpecial = 1;
        final int typeHeader = 2;
        final int typeFooter = 3;

        List<GroupEntity> groups = new ArrayList<>();

        @Override
        public int getItemCount() {
            // the albums, then one spacer row and five tool entries
            return groups.size() + 6;
        }

        @Override
        public int getItemViewType(int position) {
            // Checked before the range test, so groups with ids 2, 13 or 99 get the special layout
            // wherever they sit in the list.
            if (isSpecialPosition(position)) {
                return typeSpecial;
            }
            if (position < groups.size()) {
                return typeAlbum;
            } else if (position == groups.size()) {
                return typeHeader;
            } else {
                return typeFooter;
            }
        }

        public boolean isSpecialPosition(int position) {
            // Positions past the groups are never special, which also keeps groups.get inside its
            // bounds.
            if (position >= this.groups.size()) {
                return false;
            }
            int albumId = groups.get(position).getAlbumId();
            return albumId == 2 || albumId == 13 || albumId == 99;
        }

        /**
         * The groups are copied into this adapter's own list rather than keeping the caller's
         * list.
         */
        public void setData(List<GroupEntity> groups) {
            this.groups.clear();
            this.groups.addAll(groups);
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The spacer row's PlaceholderViewHolder matches none of these branches and binds
            // nothing.
            if (holder instanceof AlbumViewHolder) {
                ((AlbumViewHolder) holder).bind(groups.get(position));
            } else if (holder instanceof SpecialViewHolder) {
                ((SpecialViewHolder) holder).bind(groups.get(position));
            } else if (holder instanceof ToolViewHolder) {
                ((ToolViewHolder) holder).bindTools();
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == typeAlbum) {
                return new AlbumViewHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutAlbumItem, parent, false));
            } else if (viewType == typeSpecial) {
                return new SpecialViewHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutSpecialAlbumItem, parent, false));
            } else if (viewType == typeHeader) {
                return new PlaceholderViewHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutPlaceholderItem, parent, false));
            } else {
                return new ToolViewHolder(activity.getLayoutInflater().inflate(ResourceIdsPrimary.layoutToolItem, parent, false));
            }
        }

        private class PlaceholderViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder {
            PlaceholderViewHolder(@NonNull View itemView) {
                super(itemView);
            }

        }

        private class SpecialViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {

            ClickAnimImageView imageView;
            TextView nameView;
            TextView countView;
            GroupEntity group;

            SpecialViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(ResourceIds2.albumImage);
                nameView = itemView.findViewById(ResourceIds2.albumName);
                countView = itemView.findViewById(ResourceIds2.albumCount);
                imageView.setOnClickListener(this);
            }

            public void bind(GroupEntity group) {
                this.group = group;
                nameView.setText(group.getBucketName());
                // Icon, background and count text are chosen by album id; an id outside 2, 13 and
                // 99 keeps whatever the recycled view showed before.
                if (group.getAlbumId() == 2) {
                    imageView.setImageResource(ResourceIds.specialAlbumIcon);
                    countView.setText(StringUtils.formatThousands(group.getCount()));
                    imageView.setBackgroundResource(ResourceIds.specialAlbumBackground);
                } else if (group.getAlbumId() == 13) {
                    imageView.setImageResource(ResourceIds.trashIcon);
                    countView.setText(StringUtils.formatThousands(group.getCount()));
                    imageView.setBackgroundResource(ResourceIds.trashBackground);
                } else if (group.getAlbumId() == 99) {
                    imageView.setImageResource(ResourceIds.settingsIcon);
                    // Settings shows no count.
                    countView.setText("");
                    imageView.setBackgroundResource(ResourceIds.settingsBackground);
                }
            }

            @Override
            public void onClick(View v) {
                imageView.playClickAnim();
                if (group.getAlbumId() == 13) {
                    // on API 30+ the trash needs the check to pass first
                    if (Build.VERSION.SDK_INT >= 30 && !DeviceUtil.hasAllFilesAccess()) {
                        DeviceUtil.requestAllFilesAccess(activity, 2001);
                        return;
                    }
                    TrashActivity.startIfPermitted(activity);
                } else if (group.getAlbumId() == 99) {
                    SettingActivity.start(activity);
                } else {
                    // Any other special id, which in practice is 2, opens that album's images.
                    AlbumImageActivity.start(activity, group);
                }
            }
        }

        private class ToolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView iconView;
            TextView titleView;
            View divider;

            ToolViewHolder(@NonNull View itemView) {
                super(itemView);
                iconView = itemView.findViewById(ResourceIds2.toolIcon);
                titleView = itemView.findViewById(ResourceIds2.toolTitle);
                divider = itemView.findViewById(ResourceIds2.toolDivider);
                itemView.setOnClickListener(this);
            }

            public void bindTools() {
                // The tool index is the position minus the group count: with 10 groups, position
                // 11 gives 1 (collage) and position 15 gives 5 (multi-fit).
                if (getAdapterPosition() - groups.size() == 1) {
                    iconView.setImageResource(ResourceIds.toolCollageIcon);
                    titleView.setText(activity.getString(ResourceIds3.toolCollage));
                    divider.setVisibility(View.VISIBLE);
                } else if (getAdapterPosition() - groups.size() == 2) {
                    iconView.setImageResource(ResourceIds.toolTemplateIcon);
                    titleView.setText(activity.getString(ResourceIds3.toolTemplate));
                    divider.setVisibility(View.VISIBLE);
                } else if (getAdapterPosition() - groups.size() == 3) {
                    iconView.setImageResource(ResourceIds.toolFreestyleIcon);
                    titleView.setText(activity.getString(ResourceIds3.toolFreestyle));
                    divider.setVisibility(View.VISIBLE);
                } else if (getAdapterPosition() - groups.size() == 4) {
                    iconView.setImageResource(ResourceIds.toolStitchIcon);
                    titleView.setText(activity.getString(ResourceIds3.toolStitch));
                    divider.setVisibility(View.VISIBLE);
                } else {
                    // Index 5 is the last row, so it is the only tool row without a divider.
                    iconView.setImageResource(ResourceIds.toolMultiFitIcon);
                    titleView.setText(activity.getString(ResourceIds3.toolMultiFit));
                    divider.setVisibility(View.GONE);
                }
            }

            @Override
            public void onClick(View v) {
                // Uses the same index as bindTools; indexes 1 and 2 both launch collage selection.
                if (getAdapterPosition() - groups.size() == 1) {
                    CollageSelectActivity.launchForCollage(activity, new ArrayList<>());
                } else if (getAdapterPosition() - groups.size() == 2) {
                    CollageSelectActivity.launchForCollage(activity, new ArrayList<>());
                } else if (getAdapterPosition() - groups.size() == 3) {
                    CollageSelectActivity.launchForFreestyle(activity, new ArrayList<>());
                } else if (getAdapterPosition() - groups.size() == 4) {
                    CollageSelectActivity.launchForStitch(activity, null, new ArrayList<>());
                } else {
                    CollageSelectActivity.launchForMultiFit(activity, null, new ArrayList<>());
                }
            }
        }

        private class AlbumViewHolder extends HeaderRecyclerAdapter.HeaderViewHolder implements View.OnClickListener {
            ClickAnimImageView imageView;
            TextView nameView;
            TextView countView;
            GroupEntity group;

            AlbumViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(ResourceIds2.albumImage);
                nameView = itemView.findViewById(ResourceIds2.albumName);
                countView = itemView.findViewById(ResourceIds2.albumCount);
                imageView.setOnClickListener(this);
            }

            public void bind(GroupEntity group) {
                this.group = group;
                nameView.setText(group.getBucketName());
                // The cover image is loaded by ImageLoader from the group, unlike special entries,
                // which use fixed icons.
                ImageLoader.loadGroupCover(activity, group, imageView);
                countView.setText(StringUtils.formatThousands(group.getCount()));
            }

            @Override
            public void onClick(View v) {
                imageView.playClickAnim();
                // Only ids 3, 2 and 15 open the album and id 6 opens the address album; any other
                // id just plays the click animation.
                if (group.getAlbumId() == 3 || group.getAlbumId() == 2 || group.getAlbumId() == 15) {
                    AlbumImageActivity.start(activity, group);
                } else if (group.getAlbumId() == 6) {
                    AddressAlbumActivity.openAddressAlbum(activity);
                }
            }
        }
    }
}
