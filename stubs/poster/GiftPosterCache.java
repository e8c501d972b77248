// Stand-in for the gift-wall library's poster cache (poster.GiftPosterCache); no offers are served.
package poster;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.lb.library.AndroidUtil;

/**
 * Loads offer posters into the image cache ahead of time.
 */
public final class GiftPosterCache {

    private GiftPosterCache() {
    }

    public static void preload(String url) {
        Context context = AndroidUtil.getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).preload();
    }
}
