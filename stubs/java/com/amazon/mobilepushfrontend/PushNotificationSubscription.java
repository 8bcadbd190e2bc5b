/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

/**
 * A plain bean whose boolean properties have is getters, which ClientBase maps to the keys
 * subscribed and requiresUserRecognized.
 */
public class PushNotificationSubscription {

    private String mSubscriptionId;
    private String mGroupId;
    private String mTitle;
    private boolean mSubscribed;
    private boolean mRequiresUserRecognized;
    private RichText mDetails;

    public String getSubscriptionId() {
        return mSubscriptionId;
    }

    public void setSubscriptionId(String value) {
        mSubscriptionId = value;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String value) {
        mGroupId = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String value) {
        mTitle = value;
    }

    public boolean isSubscribed() {
        return mSubscribed;
    }

    public void setSubscribed(boolean value) {
        mSubscribed = value;
    }

    public boolean isRequiresUserRecognized() {
        return mRequiresUserRecognized;
    }

    public void setRequiresUserRecognized(boolean value) {
        mRequiresUserRecognized = value;
    }

    public RichText getDetails() {
        return mDetails;
    }

    public void setDetails(RichText value) {
        mDetails = value;
    }
}
