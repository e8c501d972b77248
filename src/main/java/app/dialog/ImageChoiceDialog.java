/*
 * Bottom-anchored two-option dialog for the date view type. selectedChoice starts at
 * DefaultValues.defaultAlbumSortType, and each option tap sets it to one of two DefaultValues
 * constants and refreshes both highlights. OK applies the choice only when it differs from the
 * starting value: it updates the global, SettingsStore and the column size, and posts change
 * events on the EventBus before dismissing.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.resources.R;
import app.resources.ResourceIdsPrimary;

import base.BaseDialog;

import event.ColumnCountEvent;
import event.DateViewChangeEvent;
import event.EventBus;

public class ImageChoiceDialog extends BaseDialog implements View.OnClickListener {
    private ImageView firstImage;
    private ImageView secondImage;
    private int selectedChoice;

    public ImageChoiceDialog(Context context) {
        super(context);
    }

    private void refreshSelection() {
        // Each image is lit when the pending choice equals its constant, so a value matching
        // neither constant lights none.
        this.firstImage.setSelected(this.selectedChoice == DefaultValues.dateViewType);
        this.secondImage.setSelected(this.selectedChoice == DefaultValues.defaultMainAlbumSortType);
    }

    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(context).inflate(ResourceIdsPrimary.layoutImageChoice, null);
        contentView.findViewById(R.id.choice_layout_1).setOnClickListener(this);
        contentView.findViewById(R.id.choice_layout_2).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_ok).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_cancel).setOnClickListener(this);
        this.firstImage = contentView.findViewById(R.id.choice_image_1);
        this.secondImage = contentView.findViewById(R.id.choice_image_2);
        // Seeded from the current global when the view is built.
        this.selectedChoice = DefaultValues.defaultAlbumSortType;
        refreshSelection();
        return contentView;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.choice_layout_1) {
            this.selectedChoice = DefaultValues.dateViewType;
            refreshSelection();
        } else if (id == R.id.choice_layout_2) {
            this.selectedChoice = DefaultValues.defaultMainAlbumSortType;
            refreshSelection();
        } else if (id == R.id.dialog_ok) {
            int i = this.selectedChoice;
            // An unchanged choice skips all writes and events and only closes the dialog.
            if (i != DefaultValues.defaultAlbumSortType) {
                DefaultValues.defaultAlbumSortType = i;
                SettingsStore.getInstance().setDateViewType(DefaultValues.defaultAlbumSortType);
                EventBus.getInstance().post(new DateViewChangeEvent());
                // The first option restores viewSize from the stored view size and sets auto
                // column to 0; the second option forces 5 for both.
                if (this.selectedChoice == DefaultValues.dateViewType) {
                    DefaultValues.viewSize = SettingsStore.getInstance().getViewSize();
                    SettingsStore.getInstance().setImageAutoColumn(0);
                } else {
                    DefaultValues.viewSize = 5;
                    SettingsStore.getInstance().setImageAutoColumn(5);
                }
                // Posted in both branches, after viewSize has been updated.
                EventBus.getInstance().post(new ColumnCountEvent());
            }
            dismiss();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }
}
