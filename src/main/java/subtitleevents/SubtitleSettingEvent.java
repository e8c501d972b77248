package subtitleevents;

/**
 * The subtitle style settings changed; subtitle views re-read them from the preferences.
 */
public class SubtitleSettingEvent {

    private SubtitleSettingEvent() {
    }

    public static SubtitleSettingEvent create() {
        return new SubtitleSettingEvent();
    }
}
