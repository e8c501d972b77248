package com.prisario.gallery.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of images that share a key (a day, a month, an album name, a place or a similarity
 * rank). The title shown above it is the key unless a title was set.
 */
public class ImageGroupEntity {
    private String key = "";
    private String title;
    private final List<ImageEntity> images = new ArrayList<>();

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key == null ? "" : key;
    }

    /** The section title shown above the images. */
    public String getTitle() {
        // Only a null title falls back to the key. An empty title set on purpose shows as empty.
        return title != null ? title : key;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** The live list of the section's images. */
    public List<ImageEntity> getImages() {
        // Always the same list instance, never replaced. Callers add to it directly.
        return images;
    }
}
