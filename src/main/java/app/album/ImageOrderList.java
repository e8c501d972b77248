/*
 * Keeps an ordered list of images and reports its size to one optional listener after adds,
 * removes and clears. Reordering with moveItem leaves the size unchanged and sends no
 * notification.
 */
package app.album;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageOrderList {
    private final List items = new ArrayList();
    private OrderListener listener;

    public void addItem(ImageEntity item) {
        items.add(item);
        notifyCount();
    }

    public void clearItems() {
        items.clear();
        notifyCount();
    }

    public boolean containsItem(ImageEntity item) {
        return items.contains(item);
    }

    public List getItems() {
        return items;
    }

    /**
     * Moves the item at from to position to by swapping neighbours one step at a time, which
     * shifts the items in between by one. For example, moving from 1 to 3 swaps 1 with 2, then 2
     * with 3, so the items that were at 2 and 3 end up at 1 and 2. Equal positions make no swaps.
     * Both indexes must lie inside the list.
     */
    public void moveItem(int from, int to) {
        if (from == 0 && to == 0) {
            return;
        }
        int fromPos = from;
        if (fromPos < to) {
            while (fromPos < to) {
                Collections.swap(items, fromPos, fromPos + 1);
                fromPos++;
            }
        } else {
            for (int pos = fromPos; pos > to; pos--) {
                Collections.swap(items, pos, pos - 1);
            }
        }
    }

    public void setListener(OrderListener listener) {
        this.listener = listener;
    }

    public void removeAt(int position) {
        items.remove(position);
        notifyCount();
    }

    private void notifyCount() {
        if (listener != null) {
            listener.onCountChanged(items.size());
        }
    }

    public interface OrderListener {
        void onCountChanged(int count);
    }
}
