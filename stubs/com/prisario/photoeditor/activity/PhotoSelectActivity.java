// Stands in for the photo-editor module's photo picker. The real screen lets the user pick photos
// for a template, frame or sticker/background group; this one takes its PhotoSelectParams from the
// intent, names what the photos are for and the most that may be picked, and shows the photos of
// the editor's photo source in a column built in code.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.gallery.entity.ImageEntity;
import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.manager.PhotoSelectListener;
import com.prisario.photoeditor.manager.params.PhotoSelectParams;

import java.util.ArrayList;
import java.util.List;

import app.media.MediaDataSource;
import app.media.PhotoEditorLauncher;
import app.resources.R;

/**
 * Stand-in for the editor's photo picker: what the photos are for, then the photos the editor's
 * photo source offers, loaded in the background.
 */
public class PhotoSelectActivity extends BaseActivity {

    private LinearLayout column;

    /** Starts the screen for a result with the given request code. */
    public static void open(Activity activity, int requestCode, PhotoSelectParams params) {
        activity.startActivityForResult(paramsIntent(activity, PhotoSelectActivity.class, params), requestCode);
    }

    @Override
    protected View createContentView() {
        PhotoSelectParams params = getParams(new PhotoSelectParams());
        column = newColumn(getString(R.string.editor_standin_select, params.getMaxPhotoCount()));
        PhotoSelectListener target = params.getPhotoSelectListener();
        if (target != null) {
            if (target.getTemplate() != null) {
                addText(column, getString(R.string.editor_standin_for_template, target.getTemplate().getAmount()));
            } else if (target.getFrame() != null) {
                addText(column, getString(R.string.editor_standin_for_frame, target.getFrame().getName()));
            } else if (target.getGroup() != null) {
                addText(column, getString(R.string.editor_standin_for_group, target.getGroup()));
            }
        }
        return scrollable(column);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        loadResource(0);
    }

    /** The paths of the photo source's images. */
    @Override
    protected Object doInBackground(Object key) {
        List<String> paths = new ArrayList<>();
        MediaDataSource source = PhotoEditorLauncher.getConfig().getDataSource();
        List images = source == null ? null : source.getAllImages();
        if (images != null) {
            for (Object item : images) {
                ImageEntity image = (ImageEntity) item;
                if (image.isImage()) {
                    paths.add(image.getPath());
                }
            }
        }
        return paths;
    }

    @Override
    protected void onResult(Object key, Object result) {
        for (Object path : (List) result) {
            addImageFile(column, (String) path);
        }
    }
}
