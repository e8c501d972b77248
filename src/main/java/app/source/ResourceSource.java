package app.source;

import android.content.Context;
import android.text.TextUtils;

import config.Paths;

/**
 * The app's choice of resource server for the photo editor's downloads. The address is stored in
 * the SharedPreferences {@link #PREFS_NAME} under {@link #KEY_SERVER_URL}; without a stored value
 * the default of {@link Paths#getDefaultServer()} applies (the system property, else this
 * machine).
 */
public class ResourceSource {

    public static final String PREFS_NAME = "editor_resource";
    public static final String KEY_SERVER_URL = "server_url";

    /** The base address of the resource server, ending with "/". */
    public String getServerUrl(Context context) {
        // An empty stored string counts as unset, the same as no value.
        String stored = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_SERVER_URL, null);
        if (TextUtils.isEmpty(stored)) {
            return Paths.getDefaultServer();
        }
        return stored.endsWith("/") ? stored : stored + "/";
    }
}
