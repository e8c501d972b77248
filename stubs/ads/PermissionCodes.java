// Stand-in for the ad library's feature codes (ads.PermissionCodes); no ad SDK is bundled.
package ads;

/**
 * A feature code that {@link AdManager#isAllowed} is asked about (e.g. 32 for the all-files
 * permission request).
 */
public final class PermissionCodes {

    private final int code;

    private PermissionCodes(int code) {
        this.code = code;
    }

    public static PermissionCodes create(int code) {
        return new PermissionCodes(code);
    }

    @Override
    public String toString() {
        return "PermissionCodes{" + code + "}";
    }
}
