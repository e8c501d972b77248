package feature;

import android.content.Context;

/**
 * Tells whether the outside account service behind the Settings "login" and app-wall rows is
 * offered on this build.
 */
public final class FeatureChecker {

    private FeatureChecker() {
    }

    /**
     * False: the account and app-wall service is an outside service that this build does not
     * include, so the feature is not available here.
     */
    public static boolean isAvailable(Context context) {
        // Always false, whatever the context, so the login and app-wall rows are never offered.
        return false;
    }
}
