/*
 * Holds one advertised app as the ad server sent it, with all fields set once in the constructor.
 * Equality and hashing run over all eleven fields, so two apps parsed from the same JSON are equal
 * and hash alike.
 */
package com.fenrimex.model;

import java.util.ArrayList;

/**
 * One advertised app, as the ad server describes it.
 */
public class AppInfo {
    private String adId;
    private String packageName;
    private String title;
    private String description;
    private String size;
    private String iconUrl;
    /**
     * The list passed in is kept and returned as is, so later changes to it show in getImageUrls
     * and in equality.
     */
    private ArrayList<String> imageUrls;
    private String downloadUrl;
    private String type;
    private String subtitle;
    private String footer;

    public AppInfo(String adId, String packageName, String title, String description, String size,
            String iconUrl, ArrayList<String> imageUrls, String downloadUrl, String type,
            String subtitle, String footer) {
        this.adId = adId;
        this.packageName = packageName;
        this.title = title;
        this.description = description;
        this.size = size;
        this.iconUrl = iconUrl;
        this.imageUrls = imageUrls;
        this.downloadUrl = downloadUrl;
        this.type = type;
        this.subtitle = subtitle;
        this.footer = footer;
    }

    public String getAdId() {
        return adId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSize() {
        return size;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /** "web" for a web app, anything else for an apk. */
    public String getType() {
        return type;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppInfo)) {
            return false;
        }
        // Arrays.equals compares element by element with equals and accepts nulls, so apps are
        // equal when every field matches, imageUrls by its elements.
        return java.util.Arrays.equals(fields(), ((AppInfo) other).fields());
    }

    @Override
    public int hashCode() {
        // Built from the same array as equals, which keeps equal apps at equal hashes.
        return java.util.Arrays.hashCode(fields());
    }

    /**
     * Both equals and hashCode use this one order; a field left out here is ignored by equality.
     */
    private Object[] fields() {
        return new Object[] {adId, packageName, title, description, size, iconUrl, imageUrls,
                downloadUrl, type, subtitle, footer};
    }
}
