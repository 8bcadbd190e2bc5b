/*
 * Stand-in for the push back end's subscriptions service interface.
 */
package com.amazon.mobilepushfrontend.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;

public interface MobilePushFrontendExternalService {

    void getNotificationSubscriptionsAsync(GetNotificationSubscriptionsRequest request, ResultHandler handler);

    void setNotificationSubscriptionsAsync(SetNotificationSubscriptionsRequest request, ResultHandler handler);
}
