/*
 * Lets the user choose a grid column count from 2 to 5 for one of two views, chosen by the
 * constructor value: 0 means the album view, any other value the general view. createContentView
 * loads the current count from DefaultValues into selectedOption, wires the four options and the
 * OK and close buttons, and checks the matching image. OK writes a changed count to DefaultValues
 * and SettingsStore and posts an event so listeners can re-layout. An unchanged count posts
 * nothing.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseDialog;

import app.gallery.actions.DefaultValues;
import app.gallery.actions.SettingsStore;
import app.resources.Layouts;
import app.resources.Strings;
import app.resources.ViewIds;

import gallery.event.ColumnsChangeEvent;
import event.EventBus;
import event.ColumnCountEvent;

public class ItemCountDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Mode switch, not a column count: 0 selects the album setting, and any other value selects
     * the general view setting.
     */
    private final int defaultValue;
    private ImageView option1View;
    private ImageView option2View;
    private ImageView option3View;
    private ImageView option4View;
    /**
     * Column count chosen so far, expected to be 2 to 5.
     */
    private int selectedOption;


    public ItemCountDialog(Context context, int value) {
        super(context);
        defaultValue = value;
    }

    private void updateSelection() {
        option1View.setSelected(false);
        option2View.setSelected(false);
        option3View.setSelected(false);
        option4View.setSelected(false);

        // Check images are offset by two from the counts: count 2 checks option1View and count 5
        // checks option4View. A count outside 2 to 5 leaves every image cleared.
        switch (selectedOption) {
            case 2:
                option1View.setSelected(true);
                break;

            case 3:
                option2View.setSelected(true);
                break;

            case 4:
                option3View.setSelected(true);
                break;

            case 5:
                option4View.setSelected(true);
                break;
        }
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(context).inflate(Layouts.dialog_column_count, null);
        switch (defaultValue) {
            case 0:
                selectedOption = DefaultValues.albumViewSize;
                // Album mode reads albumViewSize and changes column_5's visibility. Its click
                // listener and label are still set below.
                view.findViewById(ViewIds.column_5).setVisibility(8);
                break;
            default:
                selectedOption = DefaultValues.viewSize;
                break;
        }
        view.findViewById(ViewIds.column_2).setOnClickListener(this);
        view.findViewById(ViewIds.column_3).setOnClickListener(this);
        view.findViewById(ViewIds.column_4).setOnClickListener(this);
        view.findViewById(ViewIds.column_5).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_ok).setOnClickListener(this);
        view.findViewById(ViewIds.dialog_close).setOnClickListener(this);
        // These fields are assigned here, so updateSelection and onClick must not run before
        // createContentView.
        option1View = (ImageView) view.findViewById(ViewIds.column_2_check);
        option2View = (ImageView) view.findViewById(ViewIds.column_3_check);
        option3View = (ImageView) view.findViewById(ViewIds.column_4_check);
        option4View = (ImageView) view.findViewById(ViewIds.column_5_check);
        ((TextView) view.findViewById(ViewIds.column_2_text)).setText(context.getString(Strings.column_count, String.valueOf(2)));
        ((TextView) view.findViewById(ViewIds.column_3_text)).setText(context.getString(Strings.column_count, String.valueOf(3)));
        ((TextView) view.findViewById(ViewIds.column_4_text)).setText(context.getString(Strings.column_count, String.valueOf(4)));
        ((TextView) view.findViewById(ViewIds.column_5_text)).setText(context.getString(Strings.column_count, String.valueOf(5)));
        updateSelection();
        return view;
    }


    @Override
    protected int getGravity() {
        return 81;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.column_2) {
            selectedOption = 2;
            updateSelection();
        } else if (id == ViewIds.column_3) {
            selectedOption = 3;
            updateSelection();
        } else if (id == ViewIds.column_4) {
            selectedOption = 4;
            updateSelection();
        } else if (id == ViewIds.column_5) {
            selectedOption = 5;
            updateSelection();
        } else if (id == ViewIds.dialog_ok) {
            // Compared with the live DefaultValues value so an unchanged count causes no store
            // write and no event. For example, an album size of 3 with selectedOption 3 just
            // closes the dialog.
            if (defaultValue == 0) {
                int i = selectedOption;
                if (i != DefaultValues.albumViewSize) {
                    DefaultValues.albumViewSize = i;
                    SettingsStore.getInstance().setAlbumViewSize(selectedOption);
                    // Album changes post ColumnsChangeEvent, while the general view posts
                    // ColumnCountEvent below.
                    EventBus.getInstance().post(new ColumnsChangeEvent());
                }
            } else {
                int i2 = selectedOption;
                if (i2 != DefaultValues.viewSize) {
                    DefaultValues.viewSize = i2;
                    SettingsStore.getInstance().setViewSize(selectedOption);
                    EventBus.getInstance().post(new ColumnCountEvent());
                }
            }
            dismiss();
        } else if (id == ViewIds.dialog_close) {
            dismiss();
        }
    }
}
