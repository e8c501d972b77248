package privacy;

import android.graphics.drawable.Drawable;

/**
 * What the privacy policy page shows and how it is coloured; filled in by the Settings screen and
 * handed to {@link com.prisario.privacy.PrivacyPolicyActivity#start}.
 */
public class PrivacyPolicyConfig {

    /**
     * Every field stays null, or 0 for the ints, until its setter runs. Setters return this so a
     * config can be built in one chain.
     */
    private String url;
    private String urlCn;
    private String title;
    private Drawable background;
    private Drawable titleBackground;
    private int linkColor;
    private int buttonBackground;
    private int buttonTextColor;

    /** Address of the full policy. */
    public PrivacyPolicyConfig setUrl(String url) {
        this.url = url;
        return this;
    }

    /** Address of the policy in Chinese, used when the app shows Chinese. */
    public PrivacyPolicyConfig setUrlCn(String urlCn) {
        this.urlCn = urlCn;
        return this;
    }

    public PrivacyPolicyConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Background of the page. */
    public PrivacyPolicyConfig setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    /** Background of the title bar. */
    public PrivacyPolicyConfig setTitleColor(Drawable titleBackground) {
        this.titleBackground = titleBackground;
        return this;
    }

    public PrivacyPolicyConfig setLinkColor(int linkColor) {
        this.linkColor = linkColor;
        return this;
    }

    /** Fill colour of the close button. */
    public PrivacyPolicyConfig setButtonBackground(int buttonBackground) {
        this.buttonBackground = buttonBackground;
        return this;
    }

    public PrivacyPolicyConfig setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlCn() {
        return urlCn;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getTitleBackground() {
        return titleBackground;
    }

    public int getLinkColor() {
        return linkColor;
    }

    public int getButtonBackground() {
        return buttonBackground;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }
}
