// Stand-in for the ad library's per-screen ad settings (panel.AdPanel); no ad SDK is bundled.
package panel;

/**
 * Ad settings of one screen ("panel"): interstitial intervals and flags and the file types that
 * show a banner (digits separated by any non-digit, e.g. "1,3").
 */
public class AdPanel {

    private final String name;
    private final int mainInterval;
    private final int extraInterval;
    private final int interstitialFlags;
    private final String banner;

    public AdPanel(String name, int mainInterval, int extraInterval, int interstitialFlags, String banner) {
        this.name = name;
        this.mainInterval = mainInterval;
        this.extraInterval = extraInterval;
        this.interstitialFlags = interstitialFlags;
        this.banner = banner;
    }

    public String getName() {
        return name;
    }

    public int getMainInterval() {
        return mainInterval;
    }

    public int getExtraInterval() {
        return extraInterval;
    }

    /** Bit 1 turns the interstitial of this screen on. */
    public int getInterstitialFlags() {
        return interstitialFlags;
    }

    public String getBanner() {
        return banner;
    }
}
