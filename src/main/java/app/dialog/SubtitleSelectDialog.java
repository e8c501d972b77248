/*
 * Full-screen dialog fragment that lists downloadable subtitles for a video and starts downloading
 * the one the user picks. The list comes from the constructor and is shown by an inner
 * RecyclerView adapter, whose rows read the list and the current selection through the outer
 * static accessors. Tapping a row makes it selectedInfo and rebinds every row so only that one is
 * checked. The download button closes this dialog, opens ConfirmSubtitleDialog, starts
 * SubtitleHelper.downloadSubtitle and shows a tip. Closing resumes playback if the host player
 * reports it was interrupted.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.format.Formatter;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.subtitle.download.SubtitleInfo;
import com.prisario.gallery.module.video.subtitle.download.SubtitleRequest;

import app.gallery.actions.StoragePaths;
import app.player.PlaybackController;
import app.resources.Drawables;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;
import app.subtitle.SubtitleDownloadListener;

import util.AppContext;
import util.ColorUtils;
import util.ListUtil;
import util.StringUtil;
import util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import theme.ThemeEvent;
import skin.ThemeRegistry;

import app.subtitle.SubtitleHelper;

import tip.TipHelper;

public class SubtitleSelectDialog extends com.prisario.base.activity.BaseDialogFragment implements View.OnClickListener {

    private final SubtitleRequest request;
    /**
     * Raw list whose elements are cast to SubtitleInfo when rows are bound.
     */
    private final List infos;
    private SubtitleAdapter adapter;
    private final SubtitleDownloadListener callback;
    /**
     * Null until a row is tapped; the download button refuses to start while it is null.
     */
    private SubtitleInfo selectedInfo;


    public SubtitleSelectDialog(Context context, SubtitleRequest subtitleRequest, ArrayList infos, SubtitleDownloadListener subtitleDownloadCallback) {
        request = subtitleRequest;
        this.infos = infos;
        callback = subtitleDownloadCallback;
    }


    @Override
    protected final int getDialogWidth(Configuration configuration) {
        return -1;
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }


    @Override
    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public boolean isFullWidth() {
        return true;
    }


    @Override
    protected void configureWindow(WindowManager.LayoutParams layoutParams) {
        // The cutout mode is written only on API level 28 and above, where the field exists, and
        // before super.configureWindow receives the same parameters object.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            layoutParams.layoutInDisplayCutoutMode = 1;
        }
        super.configureWindow(layoutParams);
    }

    public void showToast(Activity activity, String str) {
        TipHelper.show(activity, str);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.subtitle_download) {
            // Without a selection, a toast asks the user to choose one and the dialog stays open.
            if (selectedInfo != null) {
                // The order is dismiss, then show ConfirmSubtitleDialog, then start the download
                // into the subtitle directory with the callback passed to the constructor.
                dismiss();
                new ConfirmSubtitleDialog(activity, request, selectedInfo).show();
                SubtitleHelper.downloadSubtitle(activity, request, selectedInfo, StoragePaths.getSubtitleDir(), callback);
                // The tip goes to the top activity from AppContext, with its text taken from this
                // dialog's host activity.
                showToast(AppContext.getInstance().getTopActivity(), activity.getString(Strings.subtitle_downloading));
            } else {
                ToastUtil.show(activity, Strings.subtitle_select_tip);
            }

        } else if (id == ViewIds.subtitle_cancel) {
            dismiss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = LayoutInflater.from(activity).inflate(Layouts.dialog_subtitle_select, null);
        View findViewById = inflate.findViewById(ViewIds.subtitle_container);
        findViewById.setBackgroundResource(Drawables.dialog_background);
        RecyclerView recyclerView = inflate.findViewById(ViewIds.subtitle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 1, false));
        adapter = new SubtitleAdapter(LayoutInflater.from(activity));
        recyclerView.setAdapter(adapter);
        // With more than five entries, the container height is capped at
        // GalleryDialogs.getMaxDialogHeight(); five or fewer keep the layout's own height.
        if (infos.size() > 5) {
            ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
            layoutParams.height = GalleryDialogs.getMaxDialogHeight();
            findViewById.setLayoutParams(layoutParams);
        }
        inflate.findViewById(ViewIds.subtitle_cancel).setOnClickListener(this);
        inflate.findViewById(ViewIds.subtitle_download).setOnClickListener(this);
        // Registered here so that closing through cancel or download runs onDialogDismissed.
        setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        return inflate;
    }

    private void onDialogDismissed(DialogInterface dialogInterface) {
        BActivity activity = this.activity;
        // Playback restarts only when the host is a VideoPlayActivity whose isInterrupted returns
        // true; any other host is left alone.
        if (activity instanceof VideoPlayActivity && ((VideoPlayActivity) activity).isInterrupted()) {
            PlaybackController.getInstance().playCurrent();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart because the fragment's dialog window exists by then. The window gets
        // fixed size and gravity values and draws edge to edge through
        // setDecorFitsSystemWindows(false).
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setLayout(-1, -1);
            window.setGravity(17);
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
    }


    @Override
    protected Drawable getBackgroundDrawable() {
        // Fills the background with the color returned by getBackgroundColor.
        return new ColorDrawable(getBackgroundColor());
    }


    @Override
    protected final int getDialogHeight(Configuration configuration) {
        return -1;
    }


    /**
     * Reads straight from the outer dialog's list on each call and keeps no copy, so a change to
     * infos appears only after a notify call.
     */
    private class SubtitleAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;

        public SubtitleAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }


        @Override
        public int getItemCount() {
            // ListUtil.size is used for the count, so the adapter does not count rows itself.
            return ListUtil.size(getInfos(SubtitleSelectDialog.this));
        }


        public void bindItem(SubtitleViewHolder viewHolder, int i) {
            // The list must hold SubtitleInfo objects, since each element is cast here.
            viewHolder.bind((SubtitleInfo) getInfos(SubtitleSelectDialog.this).get(i));
        }


        @Override
        public SubtitleViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new SubtitleViewHolder(inflater.inflate(Layouts.item_subtitle_select, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The payload variant is not overridden, so the "updateState" notification from a row
            // click reaches this full bind for every row.
            bindItem((SubtitleViewHolder) viewHolder, i);
        }
    }


    private class SubtitleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView checkView;
        private final TextView nameView;
        private SubtitleInfo info;

        public SubtitleViewHolder(View view) {
            super(view);
            nameView = view.findViewById(ViewIds.subtitle_item_name);
            checkView = view.findViewById(ViewIds.subtitle_item_check);
            view.setOnClickListener(this);
            ThemeEvent theme = ThemeRegistry.getInstance().getTheme();
            // Row text color and check tint are set once per holder; the tint list is built from a
            // fixed color and the current theme's accent color.
            nameView.setTextColor(-1);
            ImageViewCompat.setImageTintList(checkView, ColorUtils.createColorStateList(-1, theme.getAccentColor()));
        }

        /**
         * Builds name followed by " language,size" and colors only the part after the name. For
         * example, name "movie.srt" (9 chars) with extra " en,12 kB" (9 chars) spans 9 to 18; the
         * size text depends on the locale.
         */
        private CharSequence buildTitle(SubtitleInfo info) {
            String name = info.getName();
            String extra = " " + info.getLanguage() + "," + Formatter.formatFileSize(itemView.getContext(), info.getSize());
            SpannableStringBuilder sb = new SpannableStringBuilder(name + extra);
            sb.setSpan(new ForegroundColorSpan(-1), name.length(), name.length() + extra.length(), 33);
            return sb;
        }

        private void updateCheckState() {
            // Checked when this row's info matches the dialog's selection according to
            // StringUtil.isEqual.
            checkView.setSelected(StringUtil.isEqual(getSelectedInfo(SubtitleSelectDialog.this), info));
        }


        public void bind(SubtitleInfo info) {
            this.info = info;
            nameView.setText(buildTitle(info));
            updateCheckState();
        }


        @Override
        public void onClick(View view) {
            // Tapping the row that is already selected does nothing. Otherwise every row is
            // refreshed so the previously checked row is cleared too.
            if (!StringUtil.isEqual(getSelectedInfo(SubtitleSelectDialog.this), info)) {
                setSelectedInfo(SubtitleSelectDialog.this, info);
                getAdapter(SubtitleSelectDialog.this).notifyItemRangeChanged(0, getAdapter(SubtitleSelectDialog.this).getItemCount(), "updateState");
            }
        }
    }

    /**
     * These static accessors let the inner adapter and holder classes reach the outer instance's
     * private fields.
     */
    static SubtitleAdapter getAdapter(SubtitleSelectDialog instance) {
        return instance.adapter;
    }

    static SubtitleInfo getSelectedInfo(SubtitleSelectDialog instance) {
        return instance.selectedInfo;
    }

    static List getInfos(SubtitleSelectDialog instance) {
        return instance.infos;
    }

    static void setSelectedInfo(SubtitleSelectDialog instance, SubtitleInfo info) {
        instance.selectedInfo = info;
    }

}
