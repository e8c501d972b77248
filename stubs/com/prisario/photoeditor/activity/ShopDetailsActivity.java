// Stands in for the photo-editor module's resource group details screen. The real screen shows a
// sticker or background group's items with a download; this one takes the group from the intent,
// shows its cover and preview images from the resource server in a column built in code, and a
// "use" button that hands the group's name back (extra "key_use_group") as the real one does.
package com.prisario.photoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prisario.photoeditor.base.BaseActivity;
import com.prisario.photoeditor.entity.ResourceBean;

import app.resources.R;
import config.Paths;

/**
 * Stand-in for the details of a sticker group (type 1) or background group (type 0).
 */
public class ShopDetailsActivity extends BaseActivity {

    /** The result extra naming the group the user chose to use. */
    public static final String EXTRA_USE_GROUP = "key_use_group";

    private static final String EXTRA_TYPE = "details_type";
    private static final String EXTRA_GROUP = "details_group";

    private int type;
    private ResourceBean.GroupBean group;

    public static void openDetails(Activity activity, int type, ResourceBean.GroupBean group, int requestCode) {
        Intent intent = new Intent(activity, ShopDetailsActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_GROUP, group);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Without a group there is nothing to show, and the screen closes at once. */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        group = getIntent().getParcelableExtra(EXTRA_GROUP);
        if (group == null) {
            finish();
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected View createContentView() {
        LinearLayout column = newColumn(group.getGroup_name());
        Button useButton = new Button(this);
        useButton.setText(R.string.editor_standin_use);
        useButton.setOnClickListener(v -> useGroup());
        column.addView(useButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addImageUrl(column, Paths.basePath + group.getGroup_bg_url());
        addImageUrl(column, Paths.basePath + group.getPreview_bg_url());
        return scrollable(column);
    }

    /** Hands the group's name back to the screen that opened this one. */
    private void useGroup() {
        Intent data = new Intent();
        data.putExtra(EXTRA_USE_GROUP, group.getGroup_name());
        data.putExtra(EXTRA_TYPE, type);
        setResult(RESULT_OK, data);
        finish();
    }
}
