// Stand-in for the gift-wall library's offer entry (com.prisario.appwall.GiftEntity); no offers are served.
package com.prisario.appwall;

/**
 * One app offered on the app wall: its package, title and poster, and whether it is installed.
 */
public class GiftEntity {

    private final String packageName;
    private final String title;
    private final String posterUrl;
    private volatile boolean installed;

    public GiftEntity(String packageName, String title, String posterUrl) {
        this.packageName = packageName;
        this.title = title;
        this.posterUrl = posterUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    @Override
    public String toString() {
        return "GiftEntity{" + packageName + ", installed=" + installed + "}";
    }
}
