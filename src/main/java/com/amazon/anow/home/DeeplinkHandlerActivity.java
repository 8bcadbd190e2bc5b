/*
 * Routes an incoming deep link URI to a matching screen of the app and then closes itself.
 * onCreate shows a loading spinner and passes the intent data to handleUri, which stores the ref
 * parameter in refTag and picks one handle method from the case-insensitive type parameter. Each
 * handle method first requires a saved zip code, then any sign-in or required parameter, and
 * otherwise falls back to the welcome screen or home. Node and storefront links with merchant ids
 * wait for an asynchronous serviceability check, whose callback either navigates or shows an
 * alert. Every goTo method starts its target activity, forwards refTag when it is set, and calls
 * finish.
 */
package com.amazon.anow.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.anow.AmazonActivity;
import com.amazon.anow.ChromeStyle;
import com.amazon.anow.DCMCollector;
import com.amazon.anow.R;
import com.amazon.anow.account.User;
import com.amazon.anow.detail.DetailsActivity;
import com.amazon.anow.location.Location;
import com.amazon.anow.location.Store;
import com.amazon.anow.location.StorefrontWebActivity;
import com.amazon.anow.nestedtala.NestedTalaActivity;
import com.amazon.anow.orders.OrderStatusActivity;
import com.amazon.anow.orders.OrderSummaryActivity;
import com.amazon.anow.orders.YourOrdersActivity;
import com.amazon.anow.publicurl.network.CheckSellerServiceableTask;
import com.amazon.anow.push.PublicURLProcessorFactoryImpl;
import com.amazon.anow.search.SearchIntentBuilder;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.LocationUtil;
import com.amazon.retailsearch.android.api.query.RetailSearchQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as intermediate activity. Is responsible for parsing intent data and redirecting the user into appropriate screen of the app.
 * Currently verifies that a location has been set, otherwise forwards the user to Welcome Screen to enter zipcode.
 * Can be extended here to parse intent data for additional parameters.
 */
public class DeeplinkHandlerActivity extends AmazonActivity {

    /**
     * Fully qualified class name, passed to each CheckSellerServiceableTask.
     */
    private static final String TAG = DeeplinkHandlerActivity.class.getName();

    /**
     * Values of the type query parameter, compared case-insensitively in handleUri; orderStatus is
     * also reused as the path segment of the order status URL built in goToOrderPage.
     */
    private static final String DEEPLINK_TYPE_ORDER_STATUS = "orderStatus";
    private static final String DEEPLINK_TYPE_ORDER_SUMMARY = "orderSummary";
    private static final String DEEPLINK_TYPE_DETAIL_PAGE = "detailPage";
    private static final String DEEPLINK_TYPE_STORE_FRONT = "storefront";
    private static final String DEEPLINK_TYPE_YOUR_ORDERS = "yourOrders";
    private static final String DEEPLINK_TYPE_SEARCH = "search";
    private static final String DEEPLINK_TYPE_NODE = "node";
    private static final String DEEPLINK_TYPE_NESTED_TALA = "nestedtala";
    private static final String DEEPLINK_TYPE_GATEWAY = "gateway";

    /**
     * Query parameter names read from the link; id is shared by node and nestedtala links, and ref
     * is also used as the extra key or query name when the ref tag is forwarded.
     */
    private static final String PARAMETER_ASIN = "asin";
    private static final String PARAMETER_MERCHANT_ID = "merchantId";
    private static final String PARAMETER_NODE_ID = "id";
    public static final String PARAMETER_ORDER_ID = "orderId";
    private static final String PARAMETER_QUERY = "query";
    private static final String DEEPLINK_TYPE = "type";
    private static final String PARAMETER_REF = "ref";
    private static final String PARAMETER_PIN_CODE = "pin";

    /**
     * Merchant ids arrive comma separated, with optional whitespace around each comma, and leave
     * pipe separated: merchantId=A1 , B2 is split into [A1, B2] and later joined as A1|B2.
     */
    private static final String PIPE_SEPARATOR = "|";
    private static final String COMMA_DELIMITED_REGEX = "\\s*,\\s*";

    /**
     * Page type and event name sent with the metric recorded when an order link has an empty or
     * missing orderId.
     */
    private static final String PAGE_TYPE = "DEEPLINK_HANDLER";
    private static final String EMPTY_ORDERID_RECEIVED = "emptyOrderIdInDeepLink";

    /**
     * Set in handleUri before any handle method runs, so every goTo method and both serviceability
     * callbacks can read it; stays null when the link has no ref parameter.
     */
    private String refTag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The spinner stays on screen while a serviceability check runs, until a target activity
        // starts or an alert is dismissed.
        setContentView(R.layout.loading_spinner);
        Intent intent = getIntent();
        Uri data = intent.getData();
        handleUri(data);
    }

    interface MerchantServiceableCallback {
        void callback(boolean isServiceable);
    }

    /**
     * Checks the incoming uri for type to parse and forward the user into an appropriate activity.
     *
     * @param data The URI of the deep link
     */
    private void handleUri(@NonNull Uri data) {
        // A missing type gives null, which matches no constant and falls through to the zip code
        // check and home.
        String type = data.getQueryParameter(DEEPLINK_TYPE);
        // Must be read before dispatch, because the goTo methods called from the handlers append
        // it to their URLs or extras.
        refTag = data.getQueryParameter(PARAMETER_REF);

        // Gateway links and unknown types end the same way: welcome screen without a zip code,
        // home with one.
        if (DEEPLINK_TYPE_GATEWAY.equalsIgnoreCase(type)) {
            handlGatewayDeeplink(data);
        } else if (DEEPLINK_TYPE_STORE_FRONT.equalsIgnoreCase(type)) {
            handleStoreFrontDeepLink(data);
        } else if (DEEPLINK_TYPE_YOUR_ORDERS.equalsIgnoreCase(type)) {
            handleYourOrdersDeepLink(data);
        } else if (DEEPLINK_TYPE_DETAIL_PAGE.equalsIgnoreCase(type)) {
            handleDetailPageDeepLink(data);
        } else if (DEEPLINK_TYPE_SEARCH.equalsIgnoreCase(type)) {
            handleQuerySearchDeepLink(data);
        } else if (DEEPLINK_TYPE_NODE.equalsIgnoreCase(type)) {
            handleNodeDeeplink(data);
        } else if (DEEPLINK_TYPE_NESTED_TALA.equalsIgnoreCase(type)) {
            handleNestedTalaDeeplink(data);
        } else if (DEEPLINK_TYPE_ORDER_STATUS.equalsIgnoreCase(type)) {
            handleOrderStatusPageDeepLink(data);
        } else if (DEEPLINK_TYPE_ORDER_SUMMARY.equalsIgnoreCase(type)) {
            handleOrderSummaryPageDeepLink(data);
        } else if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else {
            goToHome();
        }

        // Runs after the handler returns, so it removes the animation of an activity started and
        // finished synchronously; navigation from a serviceability callback happens later and is
        // not covered by this call.
        overridePendingTransition(0, 0);
    }

    private void handlGatewayDeeplink(@NonNull Uri data) {
        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else {
            goToHome();
        }
    }

    /**
     * Forwards the user to Your Orders activity if they have previously set their location and are signed in.
     * Without a location they are directed to set it first; when signed out they are sent home.
     *
     * @param data The URI of the deep link
     */
    private void handleYourOrdersDeepLink(@NonNull Uri data) {
        // The location check comes before sign-in, so a signed-out user without a zip code still
        // lands on the welcome screen.
        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (!isUserSignedIn()) {
            // Signed-out users go home rather than to any sign-in screen.
            goToHome();
        } else {
            goToYourOrders();
        }
    }

    private void handleDetailPageDeepLink(@NonNull Uri data) {
        // Only a missing asin sends the user home; asin= with an empty value is still passed to
        // the detail page.
        String asinPath = data.getQueryParameter(PARAMETER_ASIN);

        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (asinPath == null) {
            goToHome();
        } else {
            goToDetailPage(asinPath);
        }
    }

    private void handleOrderStatusPageDeepLink(@NonNull Uri data) {
        String orderId = data.getQueryParameter(PARAMETER_ORDER_ID);

        // Checks run in order zip code, sign-in, orderId, so the empty-id metric is recorded only
        // for signed-in users with a location.
        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (!isUserSignedIn()) {
            goToHome();
        } else if (TextUtils.isEmpty(orderId)) {
            // The metric is recorded before falling back to home, as in the summary handler.
            DCMCollector.recordPMETEvent(this, EMPTY_ORDERID_RECEIVED, PAGE_TYPE, null);
            goToHome();
        } else {
            goToOrderStatusPage(orderId);
        }
    }

    private void handleOrderSummaryPageDeepLink(@NonNull Uri data) {
        String orderId = data.getQueryParameter(PARAMETER_ORDER_ID);

        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (!isUserSignedIn()) {
            goToHome();
        } else if (TextUtils.isEmpty(orderId)) {
            DCMCollector.recordPMETEvent(this, EMPTY_ORDERID_RECEIVED, PAGE_TYPE, null);
            goToHome();
        } else {
            goToOrderSummaryPage(orderId);
        }
    }

    /**
     * Validates for the DeepLink type "search" and a search query parameter is present.
     * Upon validation the QuerySearch page(TalaSearch Activity) is loaded with the search term.
     *
     * @param data The URI of the deep link
     */
    private void handleQuerySearchDeepLink(@NonNull Uri data) {
        // Only a missing query sends the user home; an empty query value is still passed to the
        // search page.
        String query = data.getQueryParameter(PARAMETER_QUERY);

        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (query == null) {
            goToHome();
        } else {
            goToQuerySearchPage(query);
        }
    }

    private void handleNodeDeeplink(@NonNull Uri data) {
        final String merchantIds = data.getQueryParameter(PARAMETER_MERCHANT_ID);

        // merchantId is passed as a comma delimited string.
        // Store the merchantId list as such, that will be used later
        final List<String> merchantIdList;
        // Without merchant ids the list is empty, so goToTalaSearchPage adds no merchant filter.
        if (merchantIds == null) {
            merchantIdList = Collections.emptyList();
        } else {
            // Arrays.asList returns a fixed-size list backed by the split array; it is only read
            // afterwards.
            merchantIdList = Arrays.asList(merchantIds.split(COMMA_DELIMITED_REGEX));
        }

        final String node = data.getQueryParameter(PARAMETER_NODE_ID);
        // Pin code from the deeplink, shown in the not-serviceable alert.
        final String pin = data.getQueryParameter(PARAMETER_PIN_CODE);

        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (node == null) {
            goToHome();
        } else if (merchantIds == null) {
            // Links without merchant ids skip the serviceability check and open the search for the
            // node directly.
            goToTalaSearchPage(node, merchantIdList);
        } else {
            // If merchantIds present in the deeplink
            // then check if the sellers are serviceable or not
            // If they are not serviceable, show an alert and finish
            // If they are serviceable, then open TalaSearchPage
            new CheckSellerServiceableTask(
                    this,
                    merchantIdList,
                    new PublicURLProcessorFactoryImpl.MerchantServiceableCallback() {
                        @Override
                        public void callback(boolean isServiceable) {
                            // Serviceable sellers open the node search filtered by the same ids;
                            // otherwise the pin parameter is formatted into the not-serviceable
                            // string and the activity closes once the alert is dismissed.
                            if (isServiceable) {
                                goToTalaSearchPage(node, merchantIdList);
                            } else {
                                String message =
                                        String.format(
                                                getResources().getString(R.string.alert_dialog_merchant_not_serviceable),
                                                pin);
                                showAlertAndFinish(message);
                            }
                        }
                    }, TAG
            ).execute();
        }
    }

    private void handleNestedTalaDeeplink(@NonNull Uri data) {
        // Uses the same id parameter as node links; only a missing value sends the user home.
        final String nodeId = data.getQueryParameter(PARAMETER_NODE_ID);

        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (nodeId == null) {
            goToHome();
        } else {
            goToNestedTala(nodeId);
        }
    }

    private void handleStoreFrontDeepLink(@NonNull Uri data) {
        final String merchantIds = data.getQueryParameter(PARAMETER_MERCHANT_ID);

        // merchantId is passed as a comma delimited string.
        // Store the merchantId list as such, that will be used later
        // The storefront is looked up by the first merchantId only
        final List<String> merchantIdList;
        // Same parsing as in handleNodeDeeplink, so the same merchant list is both checked and
        // used for the store lookup.
        if (merchantIds == null) {
            merchantIdList = Collections.emptyList();
        } else {
            merchantIdList = Arrays.asList(merchantIds.split(COMMA_DELIMITED_REGEX));
        }

        final String pin = data.getQueryParameter(PARAMETER_PIN_CODE);

        if (!isZipCodeSaved()) {
            goToEnterZipCodeScreen();
        } else if (TextUtils.isEmpty(merchantIds)) {
            // Unlike node links, an empty merchantId value also goes home here, since
            // TextUtils.isEmpty treats null and empty alike.
            goToHome();
        } else {
            // Check the sellers are serviceable, then open the storefront or show an alert and finish.
            new CheckSellerServiceableTask(
                    this,
                    merchantIdList,
                    new PublicURLProcessorFactoryImpl.MerchantServiceableCallback() {
                        @Override
                        public void callback(boolean isServiceable) {
                            if (isServiceable) {
                                // The whole list was checked for serviceability, but only the
                                // first id selects the store; a serviceable seller with no
                                // matching store gets the not-featured alert instead.
                                Store store = LocationUtil.getStoreByMerchantId(merchantIdList.get(0));
                                if (store != null) {
                                    goToStoreFront(store.getStoreUrl());
                                } else {
                                    showAlertAndFinish(
                                            getResources().getString(R.string.alert_dialog_merchant_not_featured));
                                }
                            } else {
                                String message =
                                        String.format(
                                                getResources().getString(R.string.alert_dialog_merchant_not_serviceable),
                                                pin);
                                showAlertAndFinish(message);
                            }
                        }
                    }, TAG
            ).execute();
        }
    }

    private void goToTalaSearchPage(
            @NonNull String nodeId,
            @NonNull List<String> merchantIdList) {
        final SearchIntentBuilder intentBuilder = new SearchIntentBuilder(this);

        // The merchant Id needs to be a pipe separated list in the retailsearch call.
        final String merchantIds = TextUtils.join(PIPE_SEPARATOR, merchantIdList);

        // Add merchantId
        if (!TextUtils.isEmpty(merchantIds)) {
            // The merchant filter is set only when the joined string is non-empty, so an empty
            // list leaves the builder unfiltered.
            intentBuilder.merchantId(merchantIds);
        }

        // Example: node 123 with ref abc gives /s/?n=123&ref=abc; both values are appended as
        // given, without encoding.
        StringBuilder dataUrl = new StringBuilder("/s/?n=").append(nodeId);
        if (refTag != null) {
            dataUrl.append("&ref=").append(refTag);
        }
        intentBuilder.dataUrl(dataUrl.toString());

        // The search activity is started before this one finishes, so the user never returns to
        // the spinner.
        final Intent tala = intentBuilder.build();
        startActivity(tala);
        finish();
    }

    /**
     * Opens Home Activity
     */
    private void goToHome() {
        // The home URL is the service URL with a home path segment and, when present, a ref query
        // parameter, passed to HomeActivity in the intentUrlKey extra.
        final String urlHomeString = AppUtils.getServiceUrl(this);
        Uri url = Uri.parse(urlHomeString);
        Uri.Builder builder = url.buildUpon();
        builder.appendPath("home");

        if (refTag != null) {
            builder.appendQueryParameter("ref", refTag);
        }

        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("intentUrlKey", builder.build().toString());
        // NEW_TASK together with CLEAR_TASK clears the existing task, so home becomes its root and
        // back leaves the app instead of returning to earlier screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens Welcome Screen so the user can enter their zipcode
     */
    private void goToEnterZipCodeScreen() {
        // An empty builder is used only to produce an encoded query string such as ref=abc, which
        // the welcome screen receives instead of a full URL.
        Uri.Builder builder = new Uri.Builder();
        if (refTag != null) {
            builder.appendQueryParameter("ref", refTag);
        }
        Intent intent = new Intent(this, WelcomeScreen.class);
        intent.putExtra("intentKeyQueryParameters", builder.build().getQuery());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Opens storefront
     */
    private void goToStoreFront(@NonNull String storeUrl) {
        // The store's own URL is kept and the ref tag is appended as an extra query parameter.
        Uri url = Uri.parse(storeUrl);
        Uri.Builder builder = url.buildUpon();

        if (refTag != null) {
            builder.appendQueryParameter("ref", refTag);
        }
        Intent intent = new Intent(this, StorefrontWebActivity.class);
        intent.putExtra("intentUrlKey", builder.build().toString());
        intent.putExtra("intentStyleKey", new ChromeStyle(ChromeStyle.ChromeLayout.NORMAL));
        startActivity(intent);
        finish();
    }

    private void goToQuerySearchPage(@NonNull String query) {
        // Here the ref tag travels on the search query object rather than in a URL.
        final RetailSearchQuery searchQuery = new RetailSearchQuery(query);
        if (refTag != null) {
            searchQuery.setRefTag(refTag);
        }

        final Intent querySearchPage = new SearchIntentBuilder(this)
                .showSearchEntryView(false)
                .query(query)
                .retailSearchQuery(searchQuery)
                .build();
        startActivity(querySearchPage);
        finish();
    }

    private void goToYourOrders() {
        final Intent intent = new Intent(this, YourOrdersActivity.class);
        // REORDER_TO_FRONT brings an existing Your Orders screen forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        if (refTag != null) {
            intent.putExtra(PARAMETER_REF, refTag);
        }
        startActivity(intent);
        finish();
    }

    private void goToDetailPage(@NonNull String asin) {
        final Intent intent = new Intent(this, DetailsActivity.class);
        intent.putExtra("asinPath", asin);
        if (refTag != null) {
            intent.putExtra(PARAMETER_REF, refTag);
        }
        startActivity(intent);
        finish();
    }

    private void goToOrderStatusPage(@NonNull String orderId) {
        goToOrderPage(orderId, OrderStatusActivity.class);
    }

    private void goToOrderSummaryPage(@NonNull String orderId) {
        goToOrderPage(orderId, OrderSummaryActivity.class);
    }

    private void goToOrderPage(@NonNull String orderId, @NonNull Class orderPage) {
        final String urlHomeString = AppUtils.getServiceUrl(this);
        Uri url = Uri.parse(urlHomeString);
        Uri.Builder builder = url.buildUpon();
        // The class chooses the path segment, orderStatus or order-summary; for example orderId 42
        // for a summary gives the service URL plus /order-summary?orderId=42, set as intent data
        // rather than an extra.
        if (orderPage == OrderStatusActivity.class) {
            builder.appendPath(DEEPLINK_TYPE_ORDER_STATUS);
        } else if (orderPage == OrderSummaryActivity.class) {
            builder.appendPath("order-summary");
        }
        builder.appendQueryParameter(PARAMETER_ORDER_ID, orderId);

        if (refTag != null) {
            builder.appendQueryParameter(PARAMETER_REF, refTag);
        }
        final Intent intent = new Intent(this, orderPage);
        intent.setData(builder.build());
        startActivity(intent);
        finish();
    }

    private void goToNestedTala(@NonNull String nodeId) {
        final Intent intent = new Intent(this, NestedTalaActivity.class);
        // As with Your Orders, an existing instance is brought forward; the node id goes in the
        // node extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("node", nodeId);
        if (refTag != null) {
            intent.putExtra(PARAMETER_REF, refTag);
        }
        startActivity(intent);
        finish();
    }

    /**
     * @return {@code true} if the user is signed in, {@code false} otherwise
     */
    private boolean isUserSignedIn() {
        return User.isSignedIn();
    }

    private boolean isZipCodeSaved() {
        // Any non-null zip code counts as saved, including an empty string.
        return getSavedZipCode() != null;
    }

    private String getSavedZipCode() {
        return Location.getZipcode();
    }

    /**
     * The activity finishes only from the Ok button, so the spinner stays behind the dialog until
     * it is tapped.
     */
    private void showAlertAndFinish(@NonNull String message) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        DeeplinkHandlerActivity.this.finish();
                    }
                })
                .create()
                .show();
    }
}
