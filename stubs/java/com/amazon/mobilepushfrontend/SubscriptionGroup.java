/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

public class SubscriptionGroup {

    private String mGroupId;

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String value) {
        mGroupId = value;
    }
}
