/*
 * Registers this app install with the push front end, keeps the install record current, and turns
 * on its notification subscriptions. Each network step goes through refreshTokenAndCall. Its
 * ServiceCallTask refreshes mAuthToken on a background thread and then runs the request on the
 * main thread. A successful registration stores the returned install id and chains into
 * updateAppInfo. A successful update for a signed-in user chains into getSubscriptions, which may
 * send a set-subscriptions request followed by a read-back that is only logged. All these steps
 * share the install id in DataStore, mAuthToken, the two lazily configured service clients and the
 * static in-progress flag.
 */
package com.amazon.anow.push.services;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.CoralAndroidClient.Exception.NativeException;
import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.PushInformation;
import com.amazon.KiangService.RegisterApplicationInstallResponse;
import com.amazon.anow.account.AccessTokenManager;
import com.amazon.anow.account.SSO;
import com.amazon.anow.account.User;
import com.amazon.anow.platform.AndroidPlatform;
import com.amazon.anow.push.AppLocale;
import com.amazon.anow.push.AuthenticatedHttpURLConnectionFactory;
import com.amazon.anow.push.NotificationServiceAuthenticationException;
import com.amazon.anow.push.NotificationUtil;
import com.amazon.anow.push.PushNotificationManager;
import com.amazon.anow.util.DataStore;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.PushNotificationSubscription;
import com.amazon.mobilepushfrontend.SetNotificationSubscriptionsRequest;
import com.amazon.mobilepushfrontend.appstate.external.api.MobilePushFrontendExternalAppStateService;
import com.amazon.mobilepushfrontend.appstate.external.api.MobilePushFrontendExternalAppStateServiceClientImp;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalService;
import com.amazon.mobilepushfrontend.external.api.MobilePushFrontendExternalServiceClientImp;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the PFE Push Notification Service.
 *
 */
public class PFENotificationService implements NotificationService {

    /**
     * Log tag shared by the outer class and every handler, so all steps of one flow log under the
     * same name.
     */
    private static final String TAG = PFENotificationService.class.getSimpleName();

    /**
     * Subscription id that GetSubscriptionsHandler checks; if the server already reports it as
     * subscribed, no set-subscriptions request is sent.
     */
    private static final String DEFAULT_ANOW_TOPIC = "AMZN_NOW_offer";

    // Retry count
    private static final int UPDATE_RETRY = 3;
    /**
     * Retry counts passed to mobilePushAppStateService: registration is sent with no client
     * retries, while updates allow three.
     */
    private static final int DISABLE_RETRY = 0;

    // Guards the flow of register operation for app install id
    private static final AtomicBoolean mIsRegisterInProgress = new AtomicBoolean(false);

    // Service paths
    private static final String PFE_PATH = "pfe/";
    /**
     * Path suffixes joined to the base url from getServiceBaseUrl; KFE_PATH addresses the
     * app-state client and PFE_PATH the subscription client.
     */
    private static final String KFE_PATH = "kfe/";
    private static final String PFEI_PATH = "pfei/";
    private static final String KFEI_PATH = "kfei/";

    /**
     * Segment removed from the platform service url in getServiceBaseUrl to get the root that the
     * paths above are appended to.
     */
    private static final String ANOW_SERVICE_PATH = "anow/service";

    // Service endpoints
    private MobilePushFrontendExternalServiceClientImp mMobileNotificationService = null;
    /**
     * Token from the last refreshOAuthToken. It is read each time a request's connection factory
     * is built, and an empty value for a signed-in user makes updateAppInfoImpl fail the update
     * instead of sending it.
     */
    private String mAuthToken = null;

    // AppStateEndpoint
    private MobilePushFrontendExternalAppStateServiceClientImp mMobileNotificationAppStateService;



    /**
     * Only the app-state client is created here; the subscription client is made on first use in
     * mobileNotificationService, and neither gets an endpoint until a request is built.
     */
    public PFENotificationService() {
        mMobileNotificationAppStateService = new MobilePushFrontendExternalAppStateServiceClientImp();
    }

    @Override
    public void registerApplication(final Context context) {
        // Registration runs without a token refresh, so it uses whatever mAuthToken holds at that
        // moment, possibly null; AppRegisterHandler follows a success with updateAppInfo.
        Log.d(TAG, "RegisterApplication Attempt");
        registerAppImpl(context, new AppRegisterHandler(this, context));
    }

    @Override
    public void updateAppInfo(final Context context) {
        // The request is built only after the token refresh finishes, so push information and
        // locale are read at send time; UpdateAppInfo then moves on to subscriptions for a
        // signed-in user.
        refreshTokenAndCall(new Runnable() {
            @Override
            public void run() {
                // Update AppInformation
                Log.d(TAG, "updateAppInfo Attempt");
                // If this returns null, the update is sent without push information.
                PushInformation pushInfo = NotificationUtil.getPushInformation();
                updateAppInfoImpl(context, pushInfo, AppLocale.getInstance().getCurrentLocaleName(), new UpdateAppInfo());
            }
        });
    }

    @Override
    public void updateNotificationTarget(final Context context, final String newToken, final String oldToken, final String providerName) {
        // Once the server accepts the update, UpdateNotificationTargetHandler passes newToken to
        // PushNotificationManager; after a failure nothing is recorded.
        refreshTokenAndCall(new Runnable() {
            @Override
            public void run() {
                // PushInformation stays null when there is no new device token
                PushInformation pushInformation = null;

                // build pushInfo if register success.
                if (!TextUtils.isEmpty(newToken)) {
                    // The new device token goes in as the secret, and the provider key is copied
                    // from the current push information, so only token and provider change.
                    pushInformation = new PushInformation();
                    pushInformation.setSecret(newToken);
                    pushInformation.setProvider(providerName);

                    // it is still possible that pushInfo could be null if some bad thing happened.
                    PushInformation currentPushInfo = NotificationUtil.getPushInformation();
                    if (currentPushInfo != null) {
                        pushInformation.setProviderKey(currentPushInfo.getProviderKey());
                    }
                }

                Log.d(TAG, "### updateNotificationTarget - updateAppInfoImpl call invoked");

                // A null pushInformation here still sends app info, locale and marketplace, just
                // without push data.
                updateAppInfoImpl(context, pushInformation, AppLocale.getInstance().getCurrentLocaleName(), new UpdateNotificationTargetHandler(newToken));
            }
        });
    }

    /**
     * Refreshes auth token and calls the runnable
     * @param runnable the Runnable to run after the token is refreshed
     */
    private void refreshTokenAndCall(Runnable runnable) {
        // A new task is made per call because an AsyncTask instance can execute only once; the
        // runnable runs from onPostExecute after the refresh, whether or not a token was obtained.
        ServiceCallTask callTask = new ServiceCallTask(this, runnable);
        callTask.execute();
    }

    private void registerAppImpl(final Context context,
                                 final ResultHandler resultHandler) {
        Log.d(TAG, "registerAppImpl call");
        // If appInstallId is empty, send the registration
        if (TextUtils.isEmpty(getApplicationInstallId()) && !mIsRegisterInProgress.getAndSet(true)) {
            // Reached only when no install id is stored and the flag was clear. getAndSet sets the
            // flag in the same step, so a concurrent caller finds it true and sends nothing until
            // onRegisterSuccess or onRegisterFailure clears it. When an id is stored, the
            // short-circuit leaves the flag untouched.
            final RegisterApplicationInstallRequest request = new RegisterApplicationInstallRequest();

            // build AppInfo
            ApplicationInformation applicationInformation = NotificationUtil.getAppInfomation(context);
            request.setApplicationInformation(applicationInformation);

            // build pushInfo
            // it is still possible that pushInfo could be null if some bad thing happened.
            request.setPushInformation(NotificationUtil.getPushInformation());

            // With DISABLE_RETRY a failed registration is not retried by the client; a later
            // registerApplication or update call tries again once the flag is cleared.
            mobilePushAppStateService(context, DISABLE_RETRY).registerApplicationInstallAsync(request, resultHandler);

            Log.d(TAG, "Disable retry registration if already registered");
        }
    }

    /**
     * An empty id is logged and not stored, so getApplicationInstallId still reports no
     * registration. The flag is cleared in both cases so a later registration can start.
     */
    private void onRegisterSuccess(RegisterApplicationInstallResponse response) {
        final String appInstallId = response.getApplicationInstallId();
        Log.d(TAG, "onRegisterSuccess -- Application install ID" + response.getApplicationInstallId());

        if (TextUtils.isEmpty(appInstallId)) {
            Log.e(TAG, "Device install id is empty");
        } else {
            DataStore.putString("applicationInstallId", appInstallId);
        }
        // Cleared last, after the id has been stored.
        mIsRegisterInProgress.set(false);
    }

    /**
     * Only clears the flag; no id is stored, so the next update or registration call starts a new
     * registration.
     */
    private void onRegisterFailure() {
        Log.d(TAG, "onRegisterFailure -- Application install ID not fetched..");
        mIsRegisterInProgress.set(false);
    }

    /**
     *
     * @param pushInfo
     *      whether device token has been changed or not.
     *              1. If device token, app info or locale has changed, this function will be called with a pushInfo
     *              2. Otherwise, pushInfo = null and only locale info will try to send to server.
     */
    private void updateAppInfoImpl(final Context context,
                        final PushInformation pushInfo,
                        final String localeName,
                        final ResultHandler resultHandler) {
        Log.d(TAG, "updateAppInfoImpl - Function call start");
        // With no install id the update cannot be addressed, so a registration is attempted
        // instead; its AppRegisterHandler stores the new id and then sends the update.
        if (TextUtils.isEmpty(getApplicationInstallId())) {
            // Try Register API and Update next time.
            registerAppImpl(context, new AppRegisterHandler(this, context));
        } else if (User.isSignedIn() && TextUtils.isEmpty(mAuthToken)) {
            // Signed in but without a token: the caller's handler gets a
            // NotificationServiceAuthenticationException and nothing is sent; with a null handler
            // the call does nothing. Signed-out users fall through to the send below.
            if (resultHandler != null) {
                resultHandler.onException(new NotificationServiceAuthenticationException("Device authentication token is null"));
                Log.d(TAG, "updateAppInfoImpl - Exception - Device authenticaiton token is null");
            }
        } else {
            // Reached when an id is stored and either the user is signed out or a token is held.
            final UpdateApplicationInstallRequest request = new UpdateApplicationInstallRequest();

            // Build Update Application Install Request
            // Set AppInfo
            ApplicationInformation applicationInformation = NotificationUtil.getAppInfomation(context);
            request.setApplicationInformation(applicationInformation);

            // Set aii
            String aii = NotificationUtil.getApplicationInstallId();
            // This branch is reached only after the DataStore id was found non-empty.
            request.setApplicationInstallId(aii);

            // Set locale into updateRequest
            request.setLocaleId(localeName);

            // Set marketplaceId according to current locale
            String marketplaceId = AppLocale.getInstance().getMarketPlaceIdByLocale(localeName);
            // The marketplace is looked up from the same localeName given to setLocaleId, so the
            // two fields are derived together.
            request.setMarketplaceId(marketplaceId);

            request.setPushInformation(pushInfo);

            // Increase sequence number. device registration process using this sequence number.
            long seqNum = NotificationUtil.getAndIncreaseSequenceNumber();
            // Each update built here takes one sequence number, even if the send later fails.
            request.setSequenceNumber(seqNum);

            // The shared app-state client gets UPDATE_RETRY and the current token just before the
            // call, replacing whatever an earlier register call set.
            mobilePushAppStateService(context, UPDATE_RETRY).updateApplicationInstallAsync(request, resultHandler);
            Log.d(TAG, "UpdateApplicationInstallRequest fired successfully");
        }
        Log.d(TAG, "updateAppInfoImpl - Function call end");
    }

    // get cached AII from datastore
    private String getApplicationInstallId() {
        Log.d(TAG, "getApplicationInstallId - " + DataStore.getString("applicationInstallId"));
        // Read from DataStore on every call, so an id stored by onRegisterSuccess is seen at once;
        // empty means not registered.
        return DataStore.getString("applicationInstallId");
    }

    /**
     * Returns the single app-state client after readying it. The endpoint is set to base url plus
     * KFE_PATH only while it is empty, while the token factory and retry count are replaced on
     * every call and stay until the next call changes them. A NativeException is logged and the
     * client is still returned.
     */
    private MobilePushFrontendExternalAppStateService mobilePushAppStateService(final Context context, final int retry) {
        try {
            if (mMobileNotificationAppStateService.getEndpoint().isEmpty()){
                mMobileNotificationAppStateService.setEndpoint(getServiceBaseUrl() + KFE_PATH);
                Log.d(TAG, "mobilePushAppStateService - PushEndPoint Set to : " + mMobileNotificationAppStateService.getEndpoint());
            }

        } catch (NativeException e) {
            Log.e(TAG, "Can't resolve the server", e);
        }

        // Set Authentication connection factory
        mMobileNotificationAppStateService.setHttpURLConnectionFactory(new AuthenticatedHttpURLConnectionFactory(mAuthToken));

        // Set retry value as per operation
        mMobileNotificationAppStateService.setMaxRetry(retry);
        return mMobileNotificationAppStateService;
    }

    /**
     * Synchronized so the lazy creation yields a single client. Like the app-state accessor, it
     * sets the endpoint once to base url plus PFE_PATH and installs a factory for the current
     * token on each call, but it leaves the retry count alone.
     */
    private synchronized MobilePushFrontendExternalService mobileNotificationService(final Context context) {
        if (mMobileNotificationService == null) {
            mMobileNotificationService = new MobilePushFrontendExternalServiceClientImp();
        }

        try {
            if (mMobileNotificationService.getEndpoint().isEmpty()) {
                mMobileNotificationService.setEndpoint(getServiceBaseUrl() + PFE_PATH);
                Log.d(TAG, "PushEndPoint Set to : " + this.mMobileNotificationService.getEndpoint());
            }

        } catch (NativeException e) {
            Log.e(TAG, "Can't resolve the server", e);
        }

        // Set Authentication connection factory
        mMobileNotificationService.setHttpURLConnectionFactory(new AuthenticatedHttpURLConnectionFactory(mAuthToken));
        return mMobileNotificationService;
    }

    public void getSubscriptions(final Context context) {
        Log.d(TAG, "getSubscriptions() invoked.");
        // Without an install id this only logs and sends nothing; inside the runnable the id is
        // read again when the request is built after the refresh.
        if (TextUtils.isEmpty(getApplicationInstallId())) {
            Log.e(TAG, "No Application Install ID yet.");
        } else {
            refreshTokenAndCall(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "GetSubscriptionsHandler Registered");
                    final GetNotificationSubscriptionsRequest request = new GetNotificationSubscriptionsRequest();
                    request.setApplicationInstallId(getApplicationInstallId());
                    // GetSubscriptionsHandler decides from the response whether a
                    // set-subscriptions request follows.
                    mobileNotificationService(context).getNotificationSubscriptionsAsync(request, new GetSubscriptionsHandler());
                }
            });
        }
    }

    private void doUpdateNotificationSubscriptions(final Context context, final List<PushNotificationSubscription> pushNotificationSubscriptions) {
        Log.d(TAG, "doUpdateNotificationSubscriptions() invoked.");
        // A missing id is logged here but does not stop the request below from being built and
        // sent.
        if (TextUtils.isEmpty(getApplicationInstallId())) {
            Log.e(TAG, "No Application Install ID yet.");
        }
        refreshTokenAndCall(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "SetSubscriptionsHandler registered.");
                final SetNotificationSubscriptionsRequest request = new SetNotificationSubscriptionsRequest();
                request.setApplicationInstallId(getApplicationInstallId());
                // The list is sent as given, so the subscribed flags set by the caller are what
                // the server receives.
                request.setSubscriptions(pushNotificationSubscriptions);
                ResultHandler handler = new SetSubscriptionsHandler();
                mobileNotificationService(context).setNotificationSubscriptionsAsync(request, handler);
            }
        });
    }

    // get OAuth token synchronously. This Function blocks the current thread. DO NOT RUN ON MAIN THREAD
    private void refreshOAuthToken() {
        // Without a current account the token is left as it was. Otherwise a valid token is taken
        // without blocking and an invalid one is fetched blocking, which is why this runs from
        // ServiceCallTask.doInBackground. Any exception is logged and leaves mAuthToken unchanged.
        try {
            String accountId = SSO.getCurrentAccount();
            if (!TextUtils.isEmpty(accountId)) {
                // currentThreadTimeMillis counts this thread's CPU time, so waiting inside the
                // blocking fetch does not show in the logged duration.
                long startTime = SystemClock.currentThreadTimeMillis();
                if (AccessTokenManager.getInstance().isTokenValid()) {
                    mAuthToken = AccessTokenManager.getInstance().getAccessTokenNonBlocking();
                } else {
                    mAuthToken = AccessTokenManager.getInstance().getAccessTokenBlocking();
                }
                Log.d(TAG, String.format(Locale.US, "Token refreshed in %d ms", SystemClock.currentThreadTimeMillis() - startTime));
            }
        } catch (Exception ex) {
            Log.e(TAG, "Can't get token", ex);
        }
    }

    // Strips the anow service path from the platform service url
    private String getServiceBaseUrl() {
        String baseUrl = null;
        if (TextUtils.isEmpty(baseUrl)) {
            // replace removes every occurrence of the segment, so a service url ending in
            // host/anow/service becomes host/, and appending KFE_PATH gives host/kfe/.
            baseUrl = AndroidPlatform.getInstance().getServiceUrl().replace(ANOW_SERVICE_PATH, "");
        }
        return baseUrl;
    }

    // Use this to Test get Subscriptions. NOT RUNNING UPDATES.
    public void TestGetSubscriptions(final Context context) {
        // Sends the same read as getSubscriptions but with TestGetSubscriptionsHandler, which only
        // logs the result and never changes subscriptions; SetSubscriptionsHandler uses it to read
        // state back after an update.
        Log.d(TAG, "TestGetSubscriptions() invoked.");
        if (TextUtils.isEmpty(getApplicationInstallId())) {
            Log.e(TAG, "No Application Install ID yet.");
        } else {
            refreshTokenAndCall(new Runnable() {
                @Override
                public void run() {
                    final GetNotificationSubscriptionsRequest request = new GetNotificationSubscriptionsRequest();
                    request.setApplicationInstallId(getApplicationInstallId());
                    mobileNotificationService(context).getNotificationSubscriptionsAsync(request, new TestGetSubscriptionsHandler());
                }
            });
        }
    }

    /**
     * Test Extras
     */

    // Util [DUMP] for RegisterCall Request.
    // Dump Application Information.
    public JSONObject dumpApplicationInformationParams(ApplicationInformation request){

        // Builds a JSON copy of the application information for logging; a JSONException stops
        // filling and returns the fields added so far. The request and its deviceUniqueId must be
        // non-null, since they are read without checks.
        JSONObject obj = new JSONObject();
        try {
            obj.put("ubid", request.getUbid());
            obj.put("hardwareIdentifier", request.getHardwareIdentifier());
            obj.put("osIdentifier", request.getOsIdentifier());
            obj.put("osVersion", request.getOsVersion());
            obj.put("applicationIdentifier", request.getApplicationIdentifier());
            obj.put("applicationVersion", request.getApplicationVersion());
            obj.put("associateTag", request.getAssociateTag() );
            JSONObject deviceUniqueIdObj = new JSONObject();
            deviceUniqueIdObj.put("type", request.getDeviceUniqueId().getType());
            deviceUniqueIdObj.put("value", request.getDeviceUniqueId().getValue());
            obj.put("deviceUniqueId", deviceUniqueIdObj);
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpApplicationInformationParams : "  + e );
        }
        return obj;
    }

    // Dump pushInfo
    public JSONObject dumpPushInformationParams(PushInformation request) {
        // When built by updateNotificationTarget, secret holds the device token. A null request
        // cannot be dumped, since its getters are called directly.
        JSONObject obj = new JSONObject();
        try {
            obj.put("provider", request.getProvider());
            obj.put("providerKey", request.getProviderKey());
            obj.put("secret", request.getSecret());
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpPushInformationParams : "  + e );
        }
        return obj;
    }

    // Dump Subscription List
    public JSONArray dumpSubscriptions( List<PushNotificationSubscription> request ){
        // Each subscription becomes an object with its flags and a nested details object, whose
        // attributes are nested once more; the array keeps list order. Every entry needs details
        // and attributes, because they are read without null checks.
        JSONArray obj = new JSONArray();
        try {
            for (int i = 0; i < request.size(); i++ ) {
                JSONObject subObj = new JSONObject();
                subObj.put("subscriptionId", request.get(i).getSubscriptionId());
                subObj.put("groupId", request.get(i).getGroupId());
                subObj.put("title", request.get(i).getTitle());
                subObj.put("subscribed", request.get(i).isSubscribed());
                subObj.put("requiresUserRecognized", request.get(i).isRequiresUserRecognized());

                JSONObject attribObj = new JSONObject();
                attribObj.put("size", request.get(i).getDetails().getAttributes().getSize());
                attribObj.put("style", request.get(i).getDetails().getAttributes().getStyle());
                attribObj.put("color", request.get(i).getDetails().getAttributes().getColor());
                attribObj.put("linkUrl", request.get(i).getDetails().getAttributes().getLinkUrl());
                attribObj.put("allowTruncation", request.get(i).getDetails().getAttributes().isAllowTruncation());

                JSONObject detailsObj = new JSONObject();
                detailsObj.put("text", request.get(i).getDetails().getText());
                detailsObj.put("attributes", attribObj);
                detailsObj.put("lineBreak", request.get(i).getDetails().isLineBreak());

                subObj.put("details", detailsObj);
                obj.put(subObj);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpSubscriptions : "  + e);
        }
        return obj;
    }

    // ** Main Util. [DUMP] Register Calls Parameters **
    public void dumpRegisterCallRequestParams(RegisterApplicationInstallRequest request) {
        // Combines the two helpers into one object and logs it rather than returning it; the push
        // information must be non-null, because the helper reads it directly.
        JSONObject obj = new JSONObject();
        try {
            obj.put("applicationInformation", dumpApplicationInformationParams(request.getApplicationInformation()));
            obj.put("pushInformation", dumpPushInformationParams(request.getPushInformation()));

            // DUMP
            Log.d(TAG, "dumpRegisterCallRequestParams : " + obj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpRegisterCallRequestParams : " + e);
        }
    }

    // ** Main Util. [DUMP] for Update Call **
    public void dumpUpdateCallRequestParams(UpdateApplicationInstallRequest request) {
        // Same pattern for an update request, adding id, sequence number, marketplace and locale;
        // like the register dump, it needs non-null push information.
        JSONObject obj = new JSONObject();
        try {
            obj.put("applicationInstallId", request.getApplicationInstallId());
            obj.put("sequenceNumber", request.getSequenceNumber());
            obj.put("applicationInformation", dumpApplicationInformationParams(request.getApplicationInformation()));
            obj.put("pushInformation", dumpPushInformationParams(request.getPushInformation()));
            obj.put("marketplaceId", request.getMarketplaceId());
            obj.put("localeId", request.getLocaleId());

            // DUMP
            Log.d(TAG, "dumpUpdateCallRequestParams : " + obj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpUpdateCallRequestParams : " + e);
        }
    }

    // ** Main Util. [DUMP] Get Subscription Calls Request Parameters **
    public void dumpGetCallRequestParams(GetNotificationSubscriptionsRequest request) {
        // Logs only the install id, the one field the code sets on this request.
        JSONObject obj = new JSONObject();
        try {
            obj.put("applicationInstallId", request.getApplicationInstallId());

            // DUMP
            Log.d(TAG, "dumpGetCallRequestParams : " + obj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpRegisterCallRequestParams : " + e);
        }
    }

    // ** Main Util. [DUMP] Set Subscription Request Parameters **
    public void dumpSetCallRequestParams(SetNotificationSubscriptionsRequest request) {
        // Logs the install id and the full subscription list through dumpSubscriptions.
        JSONObject obj = new JSONObject();
        try {
            obj.put("applicationInstallId", request.getApplicationInstallId());
            obj.put("subscriptions", dumpSubscriptions(request.getSubscriptions()));

            // DUMP
            Log.d(TAG, "dumpGetCallRequestParams : " + obj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpGetCallRequestParams : " + e);
        }
    }

    // ** Main Util. [DUMP] GetNotificationSubscriptionResponse Parameters **
    public void dumpGetNotificationSubscriptionsResponseParams(GetNotificationSubscriptionsResponse response) {
        // Logs help link, message, group ids and subscriptions of a read response for
        // TestGetSubscriptionsHandler; the help link, message and group list must all be present.
        JSONObject obj = new JSONObject();
        try {
            // *Help Link
            JSONObject helpObj = new JSONObject();
            helpObj.put("lineBreak", response.getHelpLink().isLineBreak());
            helpObj.put("text", response.getHelpLink().getText());

            // *Message
            JSONObject messageObj = new JSONObject();
            messageObj.put("lineBreak", response.getMessage().isLineBreak());
            messageObj.put("text", response.getMessage().getText());

            // *Subscription Groups
            JSONArray subGroupArr = new JSONArray();
            for (int i = 0; i < response.getSubscriptionGroups().size(); i++) {
                JSONObject gobj = new JSONObject();
                gobj.put("groupId", response.getSubscriptionGroups().get(i).getGroupId());
                subGroupArr.put(gobj);
            }

            obj.put("helpLink", helpObj);
            obj.put("message", messageObj);
            obj.put("subscriptionGroups", subGroupArr);
            obj.put("subscriptions", dumpSubscriptions(response.getSubscriptions()));

            // DUMP
            Log.d(TAG, "dumpGetNotificationSubscriptionsResponseParams : " + obj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Exception encountered @ dumpGetNotificationSubscriptionsResponseParams : "  + e );
        }
    }

    /**
     * END - TEST EXTRAS
     */
    private static class AppRegisterHandler implements ResultHandler{
        /**
         * Static handler that carries the service and the context needed for the follow-up update,
         * in place of an implicit outer reference.
         */
        private final PFENotificationService mService;
        private final Context mContext;

        public AppRegisterHandler(PFENotificationService service, Context context) {
            mService = service;
            mContext = context;
        }
        @Override
        public void onSuccess(ClientOutput clientOutput) {
            // Only a RegisterApplicationInstallResponse is handled, and any other output is
            // ignored. The id is stored before updateAppInfo runs, so that update finds it and
            // sends instead of registering again.
            if (clientOutput instanceof RegisterApplicationInstallResponse) {
                Log.d(TAG, "AppRegisterHandler successful.");
                mService.onRegisterSuccess((RegisterApplicationInstallResponse) clientOutput);
                mService.updateAppInfo(mContext);
            }
        }

        @Override
        public void onException(ClientException ex) {
            // Clears the in-progress flag so a later call can register; no update follows a failed
            // registration.
            Log.e(TAG, "AppRegisterHandler Exception.", ex);
            mService.onRegisterFailure();
        }
    }

    private static class UpdateNotificationTargetHandler implements ResultHandler {
        /**
         * Keeps the token that was sent, so PushNotificationManager.updateDataStore receives only
         * a token the server accepted.
         */
        private String mRegistrationId;
        public UpdateNotificationTargetHandler(String registrationId) {
            mRegistrationId = registrationId;
        }
        @Override
        public void onSuccess(ClientOutput clientOutput) {
            Log.d(TAG, "UpdateNotificationTargetHandler Successful.");
            PushNotificationManager.getInstance().updateDataStore(mRegistrationId);
        }

        @Override
        public void onException(ClientException ex) {
            // Failure is only logged; the new token is not recorded.
            Log.e(TAG, "UpdateNotificationTargetHandler Exception.");
        }
    }

    /**
     * Inner class, so it calls the outer getSubscriptions directly; subscriptions are fetched only
     * for a signed-in user.
     */
    private class UpdateAppInfo implements ResultHandler {
        @Override
        public void onSuccess(ClientOutput clientOutput) {
            Log.d(TAG, "UpdateAppInfo Successful.");
            // Exceptions from the sign-in check or the fetch are caught and logged so they do not
            // escape the client callback.
            try {
                if (User.isSignedIn()) {
                    Log.d(TAG, "User is Signed in. GetSubscriptions() invoked.");
                    getSubscriptions(AndroidPlatform.getInstance().getApplicationContext());
                }
            } catch (Exception e) {
                Log.e(TAG, "UpdateAppInfo exception.");
                Log.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onException(ClientException ex) {
            Log.e(TAG, "UpdateAppInfo exception.");
            Log.e(TAG, ex.getMessage());
        }
    }

    private class GetSubscriptionsHandler implements ResultHandler {
        @Override
        public void onSuccess(ClientOutput clientOutput) {
            if (clientOutput instanceof GetNotificationSubscriptionsResponse) {
                Log.d(TAG, "GetSubscriptionsHandler onSuccess() invoked.");
                GetNotificationSubscriptionsResponse response = (GetNotificationSubscriptionsResponse) clientOutput;
                List<PushNotificationSubscription> subscriptions = response.getSubscriptions();

                // Entries are marked subscribed as the loop passes them. If the default topic is
                // found already subscribed, the handler returns before sending, so the marks never
                // reach the server. Example: with [a, AMZN_NOW_offer subscribed, b], only a is
                // marked locally and nothing is sent; with [a, AMZN_NOW_offer unsubscribed, b],
                // all three are marked and sent. An empty list still leads to an update with an
                // empty list.
                for (int i = 0; i < subscriptions.size(); i++) {
                    Log.d(TAG, "Subscriptions Id[" + i + "]" + "  isSubscribed[" + subscriptions.get(i).isSubscribed() + "]  ");

                    if (DEFAULT_ANOW_TOPIC.equals(subscriptions.get(i).getSubscriptionId())) {
                        if (subscriptions.get(i).isSubscribed()) {
                            // if ANOW feature is already subscribed, then do not update.
                            return;
                        }
                    }
                    subscriptions.get(i).setSubscribed(true);
                }

                // Sends the whole list through doUpdateNotificationSubscriptions, which refreshes
                // the token again before sending.
                doUpdateNotificationSubscriptions(AndroidPlatform.getInstance().getApplicationContext(), subscriptions);
                Log.d(TAG, "GetSubscriptionsHandler - SUCCESSFULLY UPDATED to True subscriptions.");
            }
        }

        @Override
        public void onException(ClientException ex) {
            Log.e(TAG, "GetSubscriptionsHandler Exception");
            Log.e(TAG, ex.getMessage());
        }
    }

    private class SetSubscriptionsHandler implements ResultHandler {
        @Override
        public void onSuccess(ClientOutput clientOutput) {
            // A successful set is followed by TestGetSubscriptions, which reads the list back only
            // to log it.
            Log.d(TAG, "SetSubscriptionsHandler - Subscription successful");
            TestGetSubscriptions(AndroidPlatform.getInstance().getApplicationContext());
        }

        @Override
        public void onException(ClientException ex) {
            Log.e(TAG, "SetSubscriptionsHandler - Exception");
            Log.e(TAG, ex.getMessage());
        }
    }


    private class TestGetSubscriptionsHandler implements ResultHandler {
        @Override
        public void onSuccess(ClientOutput clientOutput) {
            // Dumps the full response and each entry's state to the log; it sends no request, so
            // the subscription chain ends here.
            if (clientOutput instanceof GetNotificationSubscriptionsResponse) {
                Log.d(TAG, "TestGetSubscriptionsHandler.onSuccess() invoked.");
                GetNotificationSubscriptionsResponse response = (GetNotificationSubscriptionsResponse) clientOutput;

                // dump response params to be logged.
                dumpGetNotificationSubscriptionsResponseParams(response);

                List<PushNotificationSubscription> subscriptions = response.getSubscriptions();

                for (int i = 0; i < subscriptions.size(); i++) {
                    Log.d(TAG, "ID[" + i + "]" + " isSubscribed[" + subscriptions.get(i).isSubscribed() + "] " + "SubscriptionId[" + subscriptions.get(i).getSubscriptionId() + "] ");
                }
            }
        }

        @Override
        public void onException(ClientException ex) {
            Log.e(TAG, "TestGetSubscriptionsHandler Exception");
            Log.e(TAG, ex.getMessage());
        }
    }

    /**
     * Static so the task holds only the explicit service reference: doInBackground waits for the
     * token off the main thread, and onPostExecute then runs the request on the main thread.
     */
    private static class ServiceCallTask extends AsyncTask<Void, Void, Void> {
        private PFENotificationService mService;
        private Runnable mPostTask;

        /**
         * Creates a task to refresh the token and run the postTask
         * @param service the service that applies the token refresh
         * @param postTask the task to run after refreshing the token
         */
        public ServiceCallTask(PFENotificationService service, Runnable postTask) {
            mService = service;
            mPostTask = postTask;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mService.refreshOAuthToken();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs even when no token was obtained; updateAppInfoImpl is where a signed-in user
            // without a token is stopped.
            mPostTask.run();
        }
    }
}
