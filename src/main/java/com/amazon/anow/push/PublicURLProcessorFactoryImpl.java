/*
 * Turns a URI opened from a notification or link into the processor that handles it, then runs
 * that processor. The single factory instance is what PushNotificationManager registers with
 * PublicURLProcessorFactory. URLProcessor first checks network access and, when offline, shows a
 * connection-lost dialog instead of processing. Otherwise a URI whose first path segment is
 * openapp is dispatched on its type query parameter, any other https URI goes to the generic
 * processor, and everything else, including a URI with no path, gets a NullURLProcessor.
 */
package com.amazon.anow.push;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.net.ConnectionLostPushDialogFragment;
import com.amazon.anow.publicurl.DetailsURLProcessor;
import com.amazon.anow.publicurl.GatewayURLProcessor;
import com.amazon.anow.publicurl.GenericURLProcessor;
import com.amazon.anow.publicurl.NestedTalaURLProcessor;
import com.amazon.anow.publicurl.NodeDeepLinkURLProcessor;
import com.amazon.anow.publicurl.NullURLProcessor;
import com.amazon.anow.publicurl.OrderStatusURLProcessor;
import com.amazon.anow.publicurl.OrderSummaryURLProcessor;
import com.amazon.anow.publicurl.OrdersURLProcessor;
import com.amazon.anow.publicurl.SearchQueryURLProcessor;
import com.amazon.anow.publicurl.StorefrontURLProcessor;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.Util;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;
import com.amazon.traffic.automation.notification.PublicURLProcessorFactory;

import java.util.List;

public class PublicURLProcessorFactoryImpl extends PublicURLProcessorFactory {

    /**
     * Created lazily under the class lock in getInstance; the private constructor keeps it the
     * only instance.
     */
    private static PublicURLProcessorFactoryImpl sPublicURLProcessorFactoryImpl = null;

    private static final String TAG = PublicURLProcessorFactoryImpl.class.getSimpleName();

    /**
     * Query parameter whose value selects the deep-link processor, matched case-insensitively
     * against the type constants below.
     */
    private static final String DEEPLINK_TYPE = "type";

    private static final String DEEPLINK_TYPE_GATEWAY = "gateway";
    private static final String DEEPLINK_TYPE_YOUR_ORDERS = "yourOrders";
    private static final String DEEPLINK_TYPE_STORE_FRONT = "storefront";
    private static final String DEEPLINK_TYPE_NODE = "node";
    private static final String DEEPLINK_TYPE_ORDER_STATUS = "orderStatus";
    private static final String DEEPLINK_TYPE_ORDER_SUMMARY = "orderSummary";
    private static final String DEEPLINK_TYPE_DETAIL_PAGE = "detailPage";
    private static final String DEEPLINK_TYPE_NESTEDTALA = "nestedtala";
    private static final String DEEPLINK_TYPE_SEARCH = "search";
    /**
     * Compared with equals, so only an exactly lowercase scheme counts as a smart link.
     */
    private static final String HTTPS_SCHEME = "https";

    private PublicURLProcessorFactoryImpl() {
        // Only Singleton Instance
    }

    public static synchronized PublicURLProcessorFactoryImpl getInstance() {
        if (sPublicURLProcessorFactoryImpl == null) {
            sPublicURLProcessorFactoryImpl = new PublicURLProcessorFactoryImpl();
        }
        return sPublicURLProcessorFactoryImpl;
    }

    @Override
    public void URLProcessor(Uri uri, Context context) throws PublicURLProcessException {
        // The context must be an Activity, because the dialog needs its fragment manager; the cast
        // throws ClassCastException otherwise, before the network check runs.
        Activity activity = (Activity) context;
        if (!AppUtils.hasNetworkConnection(context)) {
            ConnectionLostPushDialogFragment.show(activity.getFragmentManager());
        } else {
            // Null when the parameter is absent; equalsIgnoreCase returns false for null, so such
            // a URI reaches the unknown-type branch.
            String deeplinkType = uri.getQueryParameter(DEEPLINK_TYPE);
            Log.d(TAG, "URLProcessor : URI TYPE : " + deeplinkType);

            PublicURLProcessor publicURLProcessor;
            List<String> uirPaths = uri.getPathSegments();
            // A URI with only a host and query has no path segments, cannot be classified, and
            // gets a NullURLProcessor.
            if (Util.isEmpty(uirPaths) || uirPaths.size() <= 0) {
                Log.d(TAG, "NullURLProcessor  URI : " + uri.toString());
                publicURLProcessor = new NullURLProcessor(uri);
            } else {
                String firstPathSegment = uirPaths.get(0);
                // A first segment of OpenApp with type=Storefront matches case-insensitively and
                // gets a StorefrontURLProcessor; this check comes before the scheme check, so an
                // https openapp URI is still treated as a deep link.
                if (firstPathSegment.equalsIgnoreCase("openapp")) {
                    // This is Deep Link
                    // Check type :: gareway,yourOrders,node,storefront,orderStatus,orderSummary,detailPage
                    if (DEEPLINK_TYPE_GATEWAY.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_GATEWAY : " + uri.toString());
                        publicURLProcessor = new GatewayURLProcessor(uri);

                    } else if (DEEPLINK_TYPE_STORE_FRONT.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_STORE_FRONT : " + uri.toString());
                        publicURLProcessor = new StorefrontURLProcessor(uri);

                    } else if (DEEPLINK_TYPE_YOUR_ORDERS.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_YOUR_ORDERS : " + uri.toString());
                        publicURLProcessor = new OrdersURLProcessor(uri);

                    } else if (DEEPLINK_TYPE_DETAIL_PAGE.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_DETAIL_PAGE : " + uri.toString());
                        publicURLProcessor = new DetailsURLProcessor(uri);

                    } else if (DEEPLINK_TYPE_SEARCH.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_SEARCH : " + uri.toString());
                        publicURLProcessor = new SearchQueryURLProcessor(uri);

                    } else if (DEEPLINK_TYPE_NODE.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_NODE : " + uri.toString());
                        publicURLProcessor = new NodeDeepLinkURLProcessor(uri);

                    } else if (DEEPLINK_TYPE_NESTEDTALA.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_NESTEDTALA : " + uri.toString());
                        publicURLProcessor = new NestedTalaURLProcessor(uri);
                    } else if (DEEPLINK_TYPE_ORDER_STATUS.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_ORDER_STATUS : " + uri.toString());
                        publicURLProcessor = new OrderStatusURLProcessor(uri);
                    } else if (DEEPLINK_TYPE_ORDER_SUMMARY.equalsIgnoreCase(deeplinkType)) {
                        Log.d(TAG, "DEEPLINK_TYPE_ORDER_SUMMARY : " + uri.toString());
                        publicURLProcessor = new OrderSummaryURLProcessor(uri);
                    } else {
                        Log.d(TAG, "UNKNOWN DEEP LINK TYPE  : " + uri.toString());
                        publicURLProcessor = new NullURLProcessor(uri);
                    }
                } else if (HTTPS_SCHEME.equals(uri.getScheme())) {
                    //This is SmartLink.
                    Log.d(TAG, "SMARTLINK HTTPS SCHEME : " + uri.toString());
                    // An https URI whose first segment is not openapp is a smart link handed to
                    // the generic processor.
                    publicURLProcessor = new GenericURLProcessor(uri);
                } else {
                    Log.d(TAG, "NEITHER DL or SL : " + uri.toString());
                    // Non-https schemes without an openapp first segment go to NullURLProcessor.
                    publicURLProcessor = new NullURLProcessor(uri);
                }

            }
            if (publicURLProcessor != null) {
                // The chosen processor runs with the caller's Activity context.
                publicURLProcessor.process(context);
            }
            Log.d(TAG, "URLProcessorEnd");
        }
    }

    /**
     * Callback shape for reporting, as a single boolean, whether a merchant can be served.
     */
    public interface MerchantServiceableCallback {
        void callback(boolean isMerchantServiceable);
    }

    ;
}
