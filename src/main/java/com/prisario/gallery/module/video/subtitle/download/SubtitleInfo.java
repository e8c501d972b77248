package com.prisario.gallery.module.video.subtitle.download;

/**
 * One search result from the subtitle server: the id to download it by, a title, the file name,
 * its language code and its size in bytes.
 */
public class SubtitleInfo {

    /**
     * All fields are final, so a result never changes after it is made; nothing is checked or
     * converted.
     */
    private final String id;
    private final String title;
    private final String name;
    private final String language;
    private final long size;

    public SubtitleInfo(String id, String title, String name, String language, long size) {
        this.id = id;
        this.title = title;
        this.name = name;
        this.language = language;
        this.size = size;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public long getSize() {
        return size;
    }
}
