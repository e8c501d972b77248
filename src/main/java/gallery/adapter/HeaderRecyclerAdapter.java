/*
 * Base adapter that can put one header view at position 0, ahead of the content rows. Subclasses
 * supply the content count, create content holders and bind content by content index; the header
 * offset is removed before their bindContent is called. The header has view type 0 and content has
 * type 1. In a GridLayoutManager, types 0 and 2 take the full row; in a
 * StaggeredGridLayoutManager, the header is marked full span when it attaches. While headerView is
 * null, adapter positions and content indexes match one to one.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderRecyclerAdapter extends RecyclerView.Adapter {

   private View headerView = null;

   public static class HeaderViewHolder extends RecyclerView.ViewHolder {
      public HeaderViewHolder(View itemView) {
         super(itemView);
      }
   }

   @Override
   public int getItemCount() {
      // The header adds exactly one row on top of the content.
      return headerView == null ? getContentCount() : getContentCount() + 1;
   }

   // 0 = header, 1 = content
   @Override
   public int getItemViewType(int position) {
      if (headerView == null) return 1;
      else if (position == 0) return 0;
      return 1;
   }

   public int getContentPosition(HeaderViewHolder holder) {
      // Uses the layout position. For example, with a header, layout position 3 is content index
      // 2.
      int originPosition = holder.getLayoutPosition();
      if (headerView != null) originPosition = originPosition - 1;
      return originPosition;
   }

   public void bindContentHolder(HeaderViewHolder vh, int position) {
      // The header row binds nothing; its view is shown as it was supplied.
      if (getItemViewType(position) == 0) return;
      bindContent(vh, getContentPosition(vh), null);
   }

   @Override
   public void onAttachedToRecyclerView(RecyclerView recyclerView) {
      super.onAttachedToRecyclerView(recyclerView);
      RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
      if (manager instanceof GridLayoutManager) {
         GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
         gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // Types 0 and 2 take every span in the row, and every other type takes one span.
               boolean isFullSpan = getItemViewType(position) == 0 || getItemViewType(position) == 2;
               return isFullSpan ? gridLayoutManager.getSpanCount() : 1;
            }
         });
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Every holder is cast to HeaderViewHolder, so subclasses' content holders must extend it.
      bindContentHolder((HeaderViewHolder) holder, position);
   }

   @Override
   public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
      // applyFullSpan itself calls the superclass attach hook, so an override of applyFullSpan
      // must keep that call.
      applyFullSpan((HeaderViewHolder) holder);
   }

   public void bindContentHolderWithPayloads(HeaderViewHolder vh, int position, List payloads) {
      if (getItemViewType(position) == 0) return;
      bindContent(vh, getContentPosition(vh), payloads);
   }

   /**
    * 内容数
    *
    * @return the number of content items
    */
   protected abstract int getContentCount();

   /**
    * bind内容
    *
    * @param holder   holder
    * @param position holder绑定内容的标签
    * @param payloads 更新
    */
   public abstract void bindContent(HeaderViewHolder holder, int position, List payloads);

   /**
    * 创建内容ViewHolder
    *
    * @param parent   ViewGroup
    * @param viewType 内容的viewType
    * @return HeaderViewHolder
    */
   public abstract HeaderViewHolder createContentHolder(ViewGroup parent, int viewType);

   @Override
   public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // The header holder wraps the single headerView that was supplied, rather than inflating a
      // new view.
      if (headerView != null && viewType == 0) {
         return new HeaderViewHolder(headerView);
      }
      return createContentHolder(parent, viewType);
   }

   public void applyFullSpan(HeaderViewHolder holder) {
      super.onViewAttachedToWindow(holder);
      ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
      if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
         ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(headerView != null && holder.getLayoutPosition() == 0);
      }
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
      bindContentHolderWithPayloads((HeaderViewHolder) holder, position, payloads);
   }

}
