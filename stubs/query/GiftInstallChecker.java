// Stand-in for the gift-wall library's install checker (query.GiftInstallChecker); no offers are served.
package query;

import android.content.Context;

import com.lb.library.AndroidUtil;
import com.prisario.appwall.GiftEntity;

import ia.AppInstallUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Compares the offers' installed flags with the packages on the device.
 */
public class GiftInstallChecker {

    /** Updates each offer's installed flag; returns the offers whose flag changed. */
    public List<GiftEntity> check(List<GiftEntity> gifts) {
        List<GiftEntity> changed = new ArrayList<>();
        Context context = AndroidUtil.getContext();
        if (context == null) {
            return changed;
        }
        for (GiftEntity gift : gifts) {
            boolean installed = AppInstallUtil.isInstalled(context, gift.getPackageName());
            if (installed != gift.isInstalled()) {
                gift.setInstalled(installed);
                changed.add(gift);
            }
        }
        return changed;
    }
}
