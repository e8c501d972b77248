package app.template;

/**
 * How the photo editor's item panel is laid out: the kind it opens on and how many kinds there
 * are (kinds are numbered from 1).
 */
public class TemplateSettings {

    private final int defaultKind;
    /**
     * Kinds are numbered from 1, so this is also the highest kind number.
     */
    private final int kindCount;

    public TemplateSettings(int defaultKind, int kindCount) {
        this.defaultKind = defaultKind;
        this.kindCount = kindCount;
    }

    public int getDefaultKind() {
        return defaultKind;
    }

    public int getKindCount() {
        return kindCount;
    }
}
