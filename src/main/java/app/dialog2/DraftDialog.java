/*
 * Shows one saved draft as a thumbnail with delete, edit and share buttons, each of which acts on
 * the draft and then closes the dialog. createContentView inflates the layout and initViews binds
 * the buttons and the thumbnail view, and only after that is the thumbnail loaded into it. Edit
 * chooses the editor, collage or freestyle screen from the draft's type. Share hands the draft
 * over by posting an event before the share screen opens.
 */
package app.dialog2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.resources.ResourceIdsPrimary;
import app.resources.ViewIds;

import util.DrawableFactory;

import com.prisario.photoeditor.activity.ShareActivity;
import com.prisario.photoeditor.manager.params.CollageParams;
import com.prisario.photoeditor.manager.params.EditorParams;
import com.prisario.photoeditor.manager.params.FreestyleParams;
import com.prisario.photoeditor.manager.params.ShareParams;
import com.prisario.photoeditor.model.draft.DraftEntity;

import image.ImageLoader;

import util.DensityUtil;
import util.ScreenUtil;

import base.BaseDialog;

import app.media.PhotoEditorLauncher;

import event.DraftEvent;
import event.EventBus;

import draft.DraftManager;

import java.io.File;

/**
 * 草稿选择
 */
public class DraftDialog extends BaseDialog implements View.OnClickListener {

    private DraftEntity draft;
    private ImageView thumbView;

    public DraftDialog(Context context, DraftEntity draft) {
        super(context);
        this.draft = draft;
    }

    /**
     * Loads the file named thumb inside the draft's directory, so a draft path of /d/x gives
     * /d/x/thumb. thumbView must already have been set by initViews.
     */
    private void loadThumbnail() {
        ImageLoader.loadImage(context, draft.getPath().concat(File.separator).concat("thumb"),
                thumbView);
    }

    /**
     * Inflates getLayoutRes, binds its views and shows the draft's thumbnail in them.
     */
    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
        initViews(view);
        loadThumbnail();
        return view;
    }

    /**
     * Gives the thumbnail frame a light-grey rounded background with a 2dp corner radius, and
     * sends all three buttons to onClick.
     */
    protected void initViews(View view) {
        view.findViewById(ViewIds.draft_thumb_layout).setBackground(
                DrawableFactory.createRoundRect(DensityUtil.dp2px(context, 2), 0xffe1e1e1));
        thumbView = (ImageView) view.findViewById(ViewIds.draft_thumb);
        view.findViewById(ViewIds.draft_delete).setOnClickListener(this);
        view.findViewById(ViewIds.draft_edit).setOnClickListener(this);
        view.findViewById(ViewIds.draft_share).setOnClickListener(this);
    }

    protected int getHorizontalMargin() {
        return DensityUtil.dp2px(context, 16);
    }

    @Override
    protected int getWindowWidth() {
        // Leaves 56dp of screen width free. On a 1080px screen at density 3 that is 1080 - 168 =
        // 912px.
        return ScreenUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 56);
    }

    protected int getLayoutRes() {
        return ResourceIdsPrimary.dialog_draft;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.draft_delete) {
            DraftManager.delete(draft, true);
        } else if (id == ViewIds.draft_edit) {
            // Types 0, 1 and 2 open the editor, collage and freestyle screens with request codes
            // 17, 18 and 19, and any other type opens nothing. The context must be an Activity for
            // these casts to succeed.
            if (draft.getType() == 0) {
                PhotoEditorLauncher.openEditor((Activity) context, 17, new EditorParams().setDraftEntity(draft));
            } else if (draft.getType() == 1) {
                PhotoEditorLauncher.openCollage((Activity) context, 18, new CollageParams().setDraftEntity(draft));
            } else if (draft.getType() == 2) {
                PhotoEditorLauncher.openFreestyle((Activity) context, 19, new FreestyleParams().setDraftEntity(draft));
            }
        } else if (id == ViewIds.draft_share) {
            // ShareParams is built empty, so the draft is passed only through this event, which is
            // posted before the share screen opens.
            DraftEvent event = new DraftEvent(draft);
            EventBus.getInstance().post(event);
            ShareActivity.openActivity(context, new ShareParams());
        }
        // Every button ends here with the dialog closed, including an edit click on a draft type
        // that matched no branch.
        dismiss();
    }
}
