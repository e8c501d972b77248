// Stand-in for the gift-wall library's poster preload query (query.GiftPreloadQuery); no offers are served.
package query;

import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the offers whose posters should be loaded ahead: the first offer after the current one
 * (wrapping round) that is not installed and has a poster, and the current one too when it is
 * itself being shown. Answers a {@code List<GiftEntity>}.
 */
public class GiftPreloadQuery implements GiftQuery {

    private final GiftEntity current;
    private final boolean showingSelf;

    public GiftPreloadQuery(GiftEntity current, boolean showingSelf) {
        this.current = current;
        this.showingSelf = showingSelf;
    }

    @Override
    public Object query(List<GiftEntity> gifts) {
        List<GiftEntity> result = new ArrayList<>();
        int index = gifts.indexOf(current);
        if (showingSelf && index >= 0 && hasPoster(current)) {
            result.add(current);
        }
        for (int step = 1; step <= gifts.size(); step++) {
            GiftEntity next = gifts.get(((index < 0 ? -1 : index) + step) % gifts.size());
            if (next != current && !next.isInstalled() && hasPoster(next)) {
                result.add(next);
                break;
            }
        }
        return result;
    }

    private static boolean hasPoster(GiftEntity gift) {
        return !TextUtils.isEmpty(gift.getPosterUrl());
    }
}
