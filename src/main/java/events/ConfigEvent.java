package events;

import android.content.res.Configuration;

/**
 * The device configuration changed (e.g. the orientation); views that lay out by orientation
 * follow it.
 */
public class ConfigEvent {

    private final Configuration configuration;

    public ConfigEvent(Configuration configuration) {
        // Holds the given Configuration object itself; it is not copied here, and null is
        // accepted.
        this.configuration = configuration;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
