/*
 * Stand-in for the push back end's subscriptions service client: reads and sets an install's
 * notification subscriptions, each call to <endpoint><operation>.
 */
package com.amazon.mobilepushfrontend.external.api;

import com.amazon.CoralAndroidClient.ClientBase;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;

public class MobilePushFrontendExternalServiceClientImp extends ClientBase implements MobilePushFrontendExternalService {

    @Override
    public void getNotificationSubscriptionsAsync(GetNotificationSubscriptionsRequest request, ResultHandler handler) {
        callAsync("GetNotificationSubscriptions", request, GetNotificationSubscriptionsResponse.class, handler);
    }

    @Override
    public void setNotificationSubscriptionsAsync(SetNotificationSubscriptionsRequest request, ResultHandler handler) {
        callAsync("SetNotificationSubscriptions", request, ClientOutput.class, handler);
    }
}
