package com.prisario.gallery.entity;

import android.graphics.drawable.Drawable;

/**
 * A share target: the app's label, icon and component, plus how often the user picked it
 * ({@code count}) and when it was last picked ({@code priority}), both stored in the app database.
 */
public class AppInfo {
    /**
     * Setters turn null into an empty string, so the three strings are never null. The icon may
     * still be null until one is set.
     */
    private String name = "";
    private String packageName = "";
    private String activityName = "";
    private Drawable icon;
    private int count;
    private long priority;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName == null ? "" : packageName;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName == null ? "" : activityName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }
}
