/*
 * Lets the user choose languages from a vertical list of all languages, while the chosen ones
 * appear as a horizontal strip. Both lists come from LanguageRepository when the content view is
 * built. Two instances of one adapter class show them, told apart by a view type of 0 for the
 * chosen list and 1 for the full list. Tapping a row in the full list adds or removes it from the
 * chosen list, tapping delete on a chip removes it, and each change redraws both adapters. Confirm
 * saves the chosen list and hands it to the callback only when it is not empty; cancel only
 * dismisses.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.lb.country.Language;

import base.BaseDialog;

import app.resources.ResourceIds;
import app.resources.ResourceIds2;
import app.resources.ResourceIdsPrimary;

import util.AppContext;
import util.DensityUtil;
import util.ListUtil;
import util.ScreenUtil;

import compat.DrawableUtils;

import app.subtitle.LanguageRepository;

import java.util.List;

public class LanguageDialog extends BaseDialog implements View.OnClickListener {
    /**
     * May be null; confirm then saves without reporting.
     */
    private final ListCallback callback;

    protected LanguageDialog(Context context, ListCallback callback) {
        super(context);
        this.callback = callback;
    }

    protected Drawable getIcon() {
        return DrawableUtils.getDrawable(AppContext.getInstance().getContext().getApplicationContext(), ResourceIds.languageDialogIcon);
    }

    /**
     * Raw lists; items are cast to Language when bound. The view holders edit selectedLanguages in
     * place, and that same list is saved and passed to the callback.
     */
    private List selectedLanguages;
    private List allLanguages;
    /**
     * Kept so a newly added language can be scrolled into view.
     */
    private LinearLayoutManager selectedLayoutManager;
    private LanguageAdapter selectedAdapter;
    private LanguageAdapter allAdapter;

    @Override
    protected View createContentView() {
        selectedLanguages = LanguageRepository.getSelectedLanguages();
        allLanguages = LanguageRepository.getAllLanguages();
        View view = LayoutInflater.from(context).inflate(ResourceIdsPrimary.dialogLanguage, null);
        RecyclerView recyclerViewSelected = (RecyclerView) view.findViewById(ResourceIds2.selectedLanguageList);
        recyclerViewSelected.addItemDecoration(new GridSpaceDecoration(0, DensityUtil.dp2px(context, 6)));
        selectedLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSelected.setLayoutManager(selectedLayoutManager);
        // Each adapter returns its own view type for every position, so onCreateViewHolder builds
        // one holder class per adapter: 0 here, 1 for the full list.
        selectedAdapter = new LanguageAdapter(LayoutInflater.from(context), 0);
        recyclerViewSelected.setAdapter(selectedAdapter);

        RecyclerView recyclerViewAll = (RecyclerView) view.findViewById(ResourceIds2.allLanguageList);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        allAdapter = new LanguageAdapter(LayoutInflater.from(context), 1);
        recyclerViewAll.setAdapter(allAdapter);
        view.findViewById(ResourceIds2.languageCancel).setOnClickListener(this);
        view.findViewById(ResourceIds2.languageConfirm).setOnClickListener(this);
        return view;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds2.languageConfirm) {
            dismiss();
            // With a null or empty selection nothing is saved and the callback is not called,
            // though the dialog is already dismissed.
            if (selectedLanguages != null && !selectedLanguages.isEmpty()) {
                LanguageRepository.saveSelectedLanguages(selectedLanguages);
                if (callback != null) {
                    callback.onSelected(selectedLanguages);
                }
            }
        } else if (id == ResourceIds2.languageCancel) {
            dismiss();
        }
    }

    @Override
    protected int getMaxHeight() {
        // Portrait caps the height at 600dp; landscape keeps the base class limit.
        return ScreenUtil.isLandscape(context) ? super.getMaxHeight() : DensityUtil.dp2px(context, 600);
    }

    private class AllLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameView;
        private final ImageView checkView;

        public AllLanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds2.languageName);
            checkView = (ImageView) itemView.findViewById(ResourceIds2.languageCheck);
            itemView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
            // The check mark comes from contains, so which languages match depends on Language's
            // equals.
            checkView.setSelected(selectedLanguages.contains(language));
        }

        @Override
        public void onClick(View v) {
            // The check view's selected state stands for membership; after the change both
            // adapters redraw, so the mark follows the list.
            if (!checkView.isSelected()) {
                selectedLanguages.add(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
                // New items are appended, so the last position is the new one: with 3 chosen, the
                // add makes 4 and scrolls to position 3.
                selectedLayoutManager.scrollToPosition(selectedAdapter.getItemCount() - 1);
            } else {
                // remove drops the first element equal to language.
                selectedLanguages.remove(language);
                selectedAdapter.notifyDataSetChanged();
                allAdapter.notifyDataSetChanged();
            }
        }
    }

    private class SelectedLanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Language language;
        private final TextView nameView;

        public SelectedLanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(ResourceIds2.languageName);
            ImageView deleteView = (ImageView) itemView.findViewById(ResourceIds2.languageDelete);
            deleteView.setOnClickListener(this);
        }

        public void bind(Language language) {
            this.language = language;
            nameView.setText(language.getName());
        }

        @Override
        public void onClick(View v) {
            // Redrawing allAdapter too clears the check mark of the removed language in the full
            // list.
            selectedLanguages.remove(language);
            selectedAdapter.notifyDataSetChanged();
            allAdapter.notifyDataSetChanged();
        }
    }

    private class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final int viewType;

        public LanguageAdapter(LayoutInflater inflater, int viewType) {
            this.inflater = inflater;
            this.viewType = viewType;
        }

        @Override
        public int getItemCount() {
            return ListUtil.size(viewType == 0 ? selectedLanguages : allLanguages);
        }

        @Override
        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast matches because onCreateViewHolder built the holder from the same view
            // type.
            if (holder.getItemViewType() == 1) {
                ((AllLanguageViewHolder) holder).bind((Language) allLanguages.get(position));
            } else {
                ((SelectedLanguageViewHolder) holder).bind((Language) selectedLanguages.get(position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 0 gives the chip layout with a delete button; any other type gives a row with a
            // check mark.
            if (viewType == 0) {
                return new SelectedLanguageViewHolder(inflater.inflate(ResourceIdsPrimary.itemSelectedLanguage, parent, false));
            }
            return new AllLanguageViewHolder(inflater.inflate(ResourceIdsPrimary.itemLanguage, parent, false));
        }
    }
}
