// Stand-in for the ad library's remote settings (config.AdSettings); no ad SDK is bundled.
package config;

import java.util.List;

import panel.AdPanel;

/**
 * Ad settings as a server would send them: per-screen panels and the gift-dialog and click
 * limits. The app stores them with telravik.AdConfig.applyConfig.
 */
public class AdSettings {

    private final List<AdPanel> panels;
    private final int giftDialogShowStyle;
    private final int giftDialogIntervalCount;
    private final int reopenDialogInterval;
    private final int maxClickCount;

    public AdSettings(List<AdPanel> panels, int giftDialogShowStyle, int giftDialogIntervalCount,
                      int reopenDialogInterval, int maxClickCount) {
        this.panels = panels;
        this.giftDialogShowStyle = giftDialogShowStyle;
        this.giftDialogIntervalCount = giftDialogIntervalCount;
        this.reopenDialogInterval = reopenDialogInterval;
        this.maxClickCount = maxClickCount;
    }

    public List<AdPanel> getPanels() {
        return panels;
    }

    public int getGiftDialogShowStyle() {
        return giftDialogShowStyle;
    }

    /** Uses between two gift dialogs; a negative value keeps the stored one. */
    public int getGiftDialogIntervalCount() {
        return giftDialogIntervalCount;
    }

    public int getReopenDialogInterval() {
        return reopenDialogInterval;
    }

    public int getMaxClickCount() {
        return maxClickCount;
    }
}
