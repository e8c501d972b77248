package util;

import java.util.Iterator;
import java.util.List;

/**
 * Null-safe list helpers.
 */
public final class ListUtil {

    private ListUtil() {
    }

    /** The list's size; 0 for null. */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /** Removes the items the filter accepts, in place. A null list is left alone. */
    public static <T> void removeIf(List<T> list, Filter<? super T> filter) {
        if (list == null) {
            return;
        }
        // Removing through the iterator avoids ConcurrentModificationException. The list must
        // support removal, and the filter must not be null.
        for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
            if (filter.accept(it.next())) {
                it.remove();
            }
        }
    }

    /** Decides for one item: true means the item matches. */
    public interface Filter<T> {
        boolean accept(T item);
    }
}
