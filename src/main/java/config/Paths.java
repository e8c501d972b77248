package config;

import java.net.InetAddress;

import imaging.UrlConstants;

/**
 * Base address of the photo editor's resource server, which serves the lists of downloadable
 * frames, stickers, backgrounds, fonts and templates and their archives. Resource entries hold
 * paths relative to it. The address is a setting: {@link app.source.ResourceSource} reads it at
 * start-up (SharedPreferences, else the system property {@link #SERVER_PROPERTY}), and it
 * defaults to a server on this machine's loopback at {@link #DEFAULT_PORT}.
 */
public final class Paths {

    /** System property holding the server's base address, e.g. "http://host:port/". */
    public static final String SERVER_PROPERTY = "prisario.editor.server";

    /** Port of the default server on this machine. */
    public static final int DEFAULT_PORT = 8731;

    /** Base address of the resource lists and previews; always ends with "/". */
    public static volatile String basePath = getDefaultServer();

    /** Base address of the resources' thumbnails and previews (the same server). */
    public static volatile String RESOURCE_ROOT = basePath;

    private Paths() {
    }

    /**
     * The address used when no setting is stored: the system property when set, else this
     * machine's loopback address at the default port.
     */
    public static String getDefaultServer() {
        String property = System.getProperty(SERVER_PROPERTY);
        if (property != null && !property.trim().isEmpty()) {
            return withSlash(property.trim());
        }
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        if (host.indexOf(':') >= 0) {
            host = "[" + host + "]";
        }
        return "http://" + host + ":" + DEFAULT_PORT + "/";
    }

    /**
     * Points every base address ({@link #basePath}, {@link #RESOURCE_ROOT} and
     * {@link UrlConstants#baseUrl}) at the given server. An empty address is ignored.
     */
    public static void setServer(String url) {
        if (url == null || url.trim().isEmpty()) {
            return;
        }
        String base = withSlash(url.trim());
        // The three fields are written one after another with no lock, so a reader on another
        // thread can briefly see the new basePath alongside the old UrlConstants.baseUrl.
        basePath = base;
        RESOURCE_ROOT = base;
        UrlConstants.baseUrl = base;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
