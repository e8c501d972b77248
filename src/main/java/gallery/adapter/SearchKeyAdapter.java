/*
 * Lists search keywords under HeaderRecyclerAdapter and reports a tapped keyword to a listener.
 * setKeys replaces the list and setEnabled switches the whole list. While disabled, rows are drawn
 * at 0.2 alpha and taps are ignored.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.SearchKeyEntity;

import app.resources.R;

import java.util.List;

public class SearchKeyAdapter extends HeaderRecyclerAdapter {

   private final BaseActivity activity;
   private final OnSearchKeyClickListener listener;
   private List keys;
   private boolean enabled = true;

   public SearchKeyAdapter(BaseActivity activity, OnSearchKeyClickListener listener) {
      this.activity = activity;
      this.listener = listener;
   }

   @Override
   protected int getContentCount() {
      // A null list shows zero rows.
      return keys == null ? 0 : keys.size();
   }

   @Override
   public void bindContent(HeaderViewHolder holder, int position, List payloads) {
      SearchKeyViewHolder keyHolder = (SearchKeyViewHolder) holder;
      SearchKeyEntity entity = (SearchKeyEntity) keys.get(position);
      keyHolder.titleView.setText(entity.getText());
      // The alpha is applied on each bind, so setEnabled redraws every row to take effect.
      keyHolder.itemView.setAlpha(enabled ? 1.0f : 0.2f);
   }

   @Override
   public HeaderViewHolder createContentHolder(ViewGroup parent, int viewType) {
      return new SearchKeyViewHolder(activity.getLayoutInflater().inflate(R.layout.activity_search_key_item, null));
   }

   public void setKeys(List keys) {
      this.keys = keys;
      notifyDataSetChanged();
   }

   public void setEnabled(boolean enabled) {
      // Every row is rebound so that its alpha follows the new state.
      this.enabled = enabled;
      notifyDataSetChanged();
   }

   public interface OnSearchKeyClickListener {
      void onSearchKeyClick(SearchKeyEntity keyEntity);
   }

   class SearchKeyViewHolder extends HeaderViewHolder implements View.OnClickListener {
      TextView titleView;

      SearchKeyViewHolder(View itemView) {
         super(itemView);
         titleView = itemView.findViewById(R.id.search_key_title);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         int position = getAdapterPosition();
         if (position >= 0) {
            // Rows above the keywords (the optional header) are not part of the keys list.
            position -= getItemCount() - getContentCount();
         }
         // A tap is passed on only while enabled, with a listener set and a valid index.
         if (enabled && listener != null && position >= 0) {
            // The adapter position, less the header rows, is used as the list index.
            listener.onSearchKeyClick((SearchKeyEntity) keys.get(position));
         }
      }
   }
}
