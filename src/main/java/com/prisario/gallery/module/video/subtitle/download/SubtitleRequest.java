package com.prisario.gallery.module.video.subtitle.download;

import com.prisario.gallery.entity.ImageEntity;

import java.util.List;

/**
 * A subtitle search for one video: the name to search for, the wanted languages and the user
 * agent sent to the subtitle server. Setters return the request, so it can be built in one
 * expression.
 */
public class SubtitleRequest {

    /**
     * Every field stays null until set; nothing here checks that a request is complete.
     */
    private ImageEntity entity;
    /**
     * A raw list: the element type is not checked when it is set or read.
     */
    private List languages;
    private String fileName;
    private String userAgent;

    public ImageEntity getImageEntity() {
        return entity;
    }

    public SubtitleRequest setEntity(ImageEntity entity) {
        this.entity = entity;
        return this;
    }

    /**
     * The wanted languages (com.lb.country.Language); empty or null for any language.
     */
    public List getLanguages() {
        return languages;
    }

    public SubtitleRequest setLanguages(List languages) {
        this.languages = languages;
        return this;
    }

    /**
     * The video's file name as the user left it; the search uses it without its extension.
     */
    public String getFileName() {
        return fileName;
    }

    public SubtitleRequest setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public SubtitleRequest setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }
}
