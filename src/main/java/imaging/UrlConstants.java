package imaging;

import config.Paths;

/**
 * Base address that the template thumbnails and shapes of the shop are read from; it follows
 * {@link Paths#setServer(String)}.
 */
public final class UrlConstants {

    /** Ends with "/"; template paths are appended to it. */
    public static volatile String baseUrl = Paths.basePath;

    /**
     * Only holds the static address; never instantiated.
     */
    private UrlConstants() {
    }
}
