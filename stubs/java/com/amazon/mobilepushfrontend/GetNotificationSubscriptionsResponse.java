/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import java.util.List;

public class GetNotificationSubscriptionsResponse extends ClientOutput {

    private List<PushNotificationSubscription> mSubscriptions;
    private RichText mHelpLink;
    private RichText mMessage;
    private List<SubscriptionGroup> mSubscriptionGroups;

    public List<PushNotificationSubscription> getSubscriptions() {
        return mSubscriptions;
    }

    public void setSubscriptions(List<PushNotificationSubscription> value) {
        mSubscriptions = value;
    }

    public RichText getHelpLink() {
        return mHelpLink;
    }

    public void setHelpLink(RichText value) {
        mHelpLink = value;
    }

    public RichText getMessage() {
        return mMessage;
    }

    public void setMessage(RichText value) {
        mMessage = value;
    }

    public List<SubscriptionGroup> getSubscriptionGroups() {
        return mSubscriptionGroups;
    }

    public void setSubscriptionGroups(List<SubscriptionGroup> value) {
        mSubscriptionGroups = value;
    }
}
