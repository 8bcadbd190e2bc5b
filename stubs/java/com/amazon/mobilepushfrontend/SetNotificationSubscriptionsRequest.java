/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

import java.util.List;

public class SetNotificationSubscriptionsRequest {

    private String mApplicationInstallId;
    private List<PushNotificationSubscription> mSubscriptions;

    public String getApplicationInstallId() {
        return mApplicationInstallId;
    }

    public void setApplicationInstallId(String value) {
        mApplicationInstallId = value;
    }

    public List<PushNotificationSubscription> getSubscriptions() {
        return mSubscriptions;
    }

    public void setSubscriptions(List<PushNotificationSubscription> value) {
        mSubscriptions = value;
    }
}
