// Stand-in for the gift-wall library's offer list (entity.GiftResult); no offers are served.
package entity;

import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A list of app-wall offers, either one load's result or the list the app wall shows. All
 * methods are safe to call from any thread.
 */
public class GiftResult {

    private final List<GiftEntity> gifts = new ArrayList<>();

    /** A copy of the offers, in order. */
    public synchronized List<GiftEntity> getGifts() {
        return new ArrayList<>(gifts);
    }

    public synchronized int getGiftCount() {
        return gifts.size();
    }

    public synchronized boolean isEmpty() {
        return gifts.isEmpty();
    }

    public synchronized void clear() {
        gifts.clear();
    }

    /** Drops offers without a package name and repeated packages, keeping the first. */
    public synchronized void prepare() {
        Set<String> seen = new HashSet<>();
        Iterator<GiftEntity> it = gifts.iterator();
        while (it.hasNext()) {
            GiftEntity gift = it.next();
            if (TextUtils.isEmpty(gift.getPackageName()) || !seen.add(gift.getPackageName())) {
                it.remove();
            }
        }
    }

    /** Replaces the offers with those of another result. */
    public void update(GiftResult other) {
        List<GiftEntity> newGifts = other.getGifts();
        synchronized (this) {
            gifts.clear();
            gifts.addAll(newGifts);
        }
    }

    /** Records that a package was installed or removed; true when an offer changed. */
    public synchronized boolean updateInstallState(String packageName, boolean installed) {
        boolean changed = false;
        for (GiftEntity gift : gifts) {
            if (TextUtils.equals(gift.getPackageName(), packageName) && gift.isInstalled() != installed) {
                gift.setInstalled(installed);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public synchronized String toString() {
        return "GiftResult" + gifts;
    }
}
