package event;

/**
 * Folder data changed (e.g. which folders are shown); folder and image lists reload.
 */
public class FolderDataEvent {

    /**
     * Instances come only from create(); the event carries no data.
     */
    private FolderDataEvent() {
    }

    public static FolderDataEvent create() {
        return new FolderDataEvent();
    }
}
