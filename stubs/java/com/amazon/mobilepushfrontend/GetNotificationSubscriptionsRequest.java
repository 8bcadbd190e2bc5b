/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

public class GetNotificationSubscriptionsRequest {

    private String mApplicationInstallId;

    public String getApplicationInstallId() {
        return mApplicationInstallId;
    }

    public void setApplicationInstallId(String value) {
        mApplicationInstallId = value;
    }
}
