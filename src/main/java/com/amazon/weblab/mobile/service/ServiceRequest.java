package com.amazon.weblab.mobile.service;

import android.content.Context;
import android.net.Uri;

import com.amazon.weblab.mobile.metrics.ApplicationContextHolder;
import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that will be used to call a service.
 */
class ServiceRequest
{
    private static final String JSON_CONTENT_TYPE = "application/json";
    private static final String SESSION_ID_PARAM = "session-id";
    private static final String MARKETPLACE_ID_PARAM = "marketplace-id";
    private static final String DIRECTED_ID_PARAM = "directed-id";
    private static final String APP_VERSION_PARAM = "app-version";
    private static final String OS_PARAM = "os";
    private static final String OS_VERSION_PARAM = "os-version";
    private static final String APP_ID_PARAM = "app-id";
    private static final String HOST_APPLICATION_PARAM = "host-app";
    private static final String ANDROID_FAILED_PACKAGE_NAME = "ANDROID_FAILED_PACKAGE_NAME";
    private static final int PACKAGE_NAME_MAX_SIZE = 50;
    private static final int APP_NAME_MAX_SIZE = 50;
    private static final String APP_NAME_TOO_LONG_SUFFIX = "...";
    private static final String ACCEPT_KEY = "accept";
    private static final String CLIENT_ID_KEY = "x-client-id";
    private static final String STAGE_PARAMETER_NAME = "stage";

    private String mSessionId;
    private String mMarketplaceId;
    private String mDirectedId;
    private String mAppVersion;
    private String mOS;
    private String mOSVersion;
    private String mXClientId;
    private Map<String, String> mClientAttributes;
    String mClientIdentifier;
    private MobileWeblabStage mStageParameterValue;

    /**
     * Populates ServiceRequest using the IMobileWeblabClientAttributes, SessionInfo and CustomerInfo objects.
     *
     * @param attributes All the attributes associated with the client of this library.
     * @param sessionInfo Session Information
     * @param customerInfo Customer Information
     */
    ServiceRequest(final IMobileWeblabClientAttributes attributes, final SessionInfo sessionInfo,
            final CustomerInfo customerInfo)
    {
        if (sessionInfo == null)
        {
            throw new IllegalArgumentException("info can't be null.");
        }

        if (attributes == null)
        {
            throw new IllegalArgumentException("attributes can't be null.");
        }
        if (null == attributes.getApplicationName() || attributes.getApplicationName().isEmpty())
        {
            throw new IllegalArgumentException("App name can't be null or empty.");
        }
        if (null == attributes.getApplicationVersion() || attributes.getApplicationVersion().isEmpty())
        {
            throw new IllegalArgumentException("App version can't be null or empty.");
        }
        if (null == attributes.getOSName())
        {
            throw new IllegalArgumentException("OS can't be null.");
        }
        if (null == attributes.getOSVersion() || attributes.getOSVersion().isEmpty())
        {
            throw new IllegalArgumentException("OS version can't be null or empty.");
        }
        if (null == attributes.getClientAttributes())
        {
            throw new IllegalArgumentException("client attributes can't be null");
        }

        mSessionId = sessionInfo.getSessionId();
        mMarketplaceId = sessionInfo.getMarketplaceId();
        // customerInfo is not checked for null above, so a null customer fails here with a
        // NullPointerException rather than an IllegalArgumentException.
        mDirectedId = customerInfo.getDirectedId();
        // The application name is sent as the x-client-id header, not as a query parameter; the
        // non-empty check above guarantees the header value.
        mXClientId = attributes.getApplicationName();
        mAppVersion = attributes.getApplicationVersion();
        // The null check on getOSName above is what keeps this toString from throwing; unlike the
        // version fields, an empty OS name is not rejected.
        mOS = attributes.getOSName().toString();
        mOSVersion = attributes.getOSVersion();
        mClientAttributes = attributes.getClientAttributes();
        mClientIdentifier = attributes.getIdentifier();
        mStageParameterValue = attributes.getStage();
    }

    /**
     * Constructs a request payload to be used when hitting the service. Subclasses in this package override it
     * to supply their payload.
     *
     * By default it returns null.
     *
     * @return the payload as String
     * @throws MobileWeblabException if the payload can't be built
     */
    String constructPayload() throws MobileWeblabException
    {
        return null;
    }

    /**
     * Gets the request header values as key-value Map.
     *
     * @return Request header values
     */
    Map<String, String> getHttpHeaders()
    {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put(ACCEPT_KEY, JSON_CONTENT_TYPE);
        headers.put(CLIENT_ID_KEY, mXClientId);

        return headers;
    }

    /**
     * Appends values as query parameters to the request URL.
     *
     * @param builder Uri builder of the request URL
     */
    void appendParamToUrl(Uri.Builder builder)
    {
        builder.appendQueryParameter(SESSION_ID_PARAM, mSessionId);
        builder.appendQueryParameter(MARKETPLACE_ID_PARAM, mMarketplaceId);

        // The directed id is optional, so null and empty values are both left off the URL instead
        // of being sent as an empty parameter.
        if (mDirectedId != null && !mDirectedId.isEmpty())
        {
            builder.appendQueryParameter(DIRECTED_ID_PARAM, mDirectedId);
        }

        builder.appendQueryParameter(APP_VERSION_PARAM, mAppVersion);
        builder.appendQueryParameter(OS_PARAM, mOS);
        builder.appendQueryParameter(OS_VERSION_PARAM, mOSVersion);

        String appPackageName = getPackageName();

        // Spaces and special characters are escaped.
        builder.appendQueryParameter(APP_ID_PARAM, appPackageName);

        String hostAppName = getHostAppName();
        if (null != hostAppName)
        {
            builder.appendQueryParameter(HOST_APPLICATION_PARAM, hostAppName);
        }

        // Client attributes go out as query parameters under their own keys, after the fixed ones,
        // so a key equal to a fixed name adds a second value for it.
        for (Map.Entry<String, String> attribute : mClientAttributes.entrySet())
        {
            builder.appendQueryParameter(attribute.getKey(), attribute.getValue());
        }

        // don't add stage parameter if mStageParameterValue is null or it is production stage
        if (null != mStageParameterValue && mStageParameterValue != MobileWeblabStage.PROD_STAGE)
        {
            builder.appendQueryParameter(STAGE_PARAMETER_NAME, mStageParameterValue.getStageValue());
        }
    }

    /**
     * This method gets the package name of the application using MobileWeblab Client.
     *
     * @return The package name of the application using MobileWeblab Client. ANDROID_FAILED_PACKAGE_NAME is returned
     *         when an exception occurs.
     *
     *
     */

    private String getPackageName()
    {
        // The package name goes out as the app-id parameter and is never null, unlike the host
        // name, which can be omitted.
        String appPackageName;

        try
        {
            Context context = ApplicationContextHolder.getApplicationContext();

            appPackageName = context.getPackageName();
            // Names longer than 50 characters are cut to 50 and marked with "...", so a
            // 60-character package name is sent as 53 characters.
            if (appPackageName.length() > PACKAGE_NAME_MAX_SIZE)
            {
                appPackageName = appPackageName.substring(0, PACKAGE_NAME_MAX_SIZE) + APP_NAME_TOO_LONG_SUFFIX;
            }

        }
        catch (Exception exception)
        {
            appPackageName = ANDROID_FAILED_PACKAGE_NAME;
        }

        return appPackageName;
    }

    /**
     * This method gets the application/host name of the application using MobileWeblab Client.
     *
     * @return The application/host name of the host application.
     */
    private String getHostAppName()
    {
        String hostAppName;

        try
        {
            Context context = ApplicationContextHolder.getApplicationContext();
            hostAppName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            // An empty label is treated like a failure: it is logged as an error metric and the
            // host-app parameter is omitted.
            if (hostAppName.equals(""))
            {
                MobileWeblabMetricTask.logErrorMetric("ServiceRequestPackageHostAppEmpty", "Empty String",
                        mClientIdentifier);
                hostAppName = null;
            }
            else if (hostAppName.length() > APP_NAME_MAX_SIZE)
            {
                hostAppName = hostAppName.substring(0, APP_NAME_MAX_SIZE) + APP_NAME_TOO_LONG_SUFFIX;
            }
        }
        catch (Exception exception)
        {
            MobileWeblabMetricTask.logErrorMetric("ServiceRequestHostAppException", exception.getMessage(),
                    mClientIdentifier);
            hostAppName = null;
        }

        return hostAppName;
    }

}
