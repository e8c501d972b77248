// Stand-in for the gift-wall library's installer (u3.GiftInstaller); no offers are served.
package u3;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;

import ia.AppInstallUtil;

/**
 * Installs an offered app by opening its page in the app store.
 */
public final class GiftInstaller {

    private GiftInstaller() {
    }

    /** Opens the store page of the gift; the referrer, when given, is passed on in the link. */
    public static boolean install(Activity activity, GiftEntity gift, String referrer) {
        String link = AppInstallUtil.buildStoreLink(gift.getPackageName());
        if (!TextUtils.isEmpty(referrer)) {
            link += "&referrer=" + Uri.encode(referrer);
        }
        return AppInstallUtil.openStore(activity, link);
    }
}
