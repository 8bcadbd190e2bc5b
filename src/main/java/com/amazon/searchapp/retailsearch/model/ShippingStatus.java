package com.amazon.searchapp.retailsearch.model;

/**
 * One shipping status of a search result (prime, add-on or another), with its badge.
 */
public class ShippingStatus {
    /**
     * Defaults to false. badgeAssetId and badgeLink stay null until set, and nothing ties them to
     * hasBadge.
     */
    private boolean hasBadge;
    private String badgeAssetId;
    private Link badgeLink;

    /**
     * @return Whether the status shows a badge.
     */
    public boolean getHasBadge() {
        return hasBadge;
    }

    public void setHasBadge(boolean hasBadge) {
        this.hasBadge = hasBadge;
    }

    /**
     * @return The badge's asset id.
     */
    public String getBadgeAssetId() {
        return badgeAssetId;
    }

    public void setBadgeAssetId(String badgeAssetId) {
        this.badgeAssetId = badgeAssetId;
    }

    /**
     * @return The link shown with the badge, or null.
     */
    public Link getBadgeLink() {
        return badgeLink;
    }

    public void setBadgeLink(Link badgeLink) {
        this.badgeLink = badgeLink;
    }
}
