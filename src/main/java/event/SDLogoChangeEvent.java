package event;

/**
 * The setting that marks albums on the SD card changed.
 */
public class SDLogoChangeEvent {

    /**
     * Instances come only from create(); the event carries no data.
     */
    private SDLogoChangeEvent() {
    }

    public static SDLogoChangeEvent create() {
        return new SDLogoChangeEvent();
    }
}
