package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.anow.R;
import com.amazon.anow.publicurl.network.CheckSellerServiceableTask;
import com.amazon.anow.push.PublicURLProcessorFactoryImpl;
import com.amazon.anow.search.SearchIntentBuilder;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Launches the search page for a node when a Public Node URL is clicked
 *
 */
public class NodeDeepLinkURLProcessor extends PublicURLProcessor {
    private static final String TAG = NodeDeepLinkURLProcessor.class.getName();
    
    /**
     * Parameter name holding the Node Id
     */
    private static final String PARAMETER_NODE_ID = "id";
    
    /**
     * Parameter name holding the merchant Id
     */
    private static final String PARAMETER_MERCHANT_ID = "merchantId";

    private static final String REF_TAG = "ref";
    private static final String COMMA_DELIMITED_REGEX = "\\s*,\\s*";
    /**
     * Merchant ids are joined with this for the search page, e.g. "a, b" becomes "a|b".
     */
    private static final String PIPE_SEPARATOR = "|";
    private static final String PARAMETER_PIN_CODE = "pin";

    private Uri mUri;
    private String refTag = null;

    public NodeDeepLinkURLProcessor(final Uri uri) {
        super(uri);
        this.mUri = uri;
    }
    
    /**
     * Process the Uri that contains a Node ID and launch the search page for it
     * @param context The Android Context that is used to launch the search page
     */
    @Override
    protected void doProcess(final Context context) throws PublicURLProcessException {
        handleNodeDeeplink(mUri, context);
    }
    
    @Override
    public String getMetricIdentity() {
        return null;
    }

    private void handleNodeDeeplink(Uri uri, Context context) {

        final String merchantIdUrlParam = uri.getQueryParameter(PARAMETER_MERCHANT_ID);
        final String nodeId = uri.getQueryParameter(PARAMETER_NODE_ID);
        final String pinCode = uri.getQueryParameter(PARAMETER_PIN_CODE);
        // A missing parameter gives an empty list. An empty parameter gives [""], because
        // splitting "" yields one empty element.
        final List<String> merchantIdList = null == merchantIdUrlParam ? Collections.<String>emptyList() : Arrays.asList(merchantIdUrlParam.split(COMMA_DELIMITED_REGEX));

        // Kept in a field because goToTalaSearchPage reads it, including from the async callback.
        refTag = uri.getQueryParameter(REF_TAG);

        Log.d(TAG, "merchantId[" + merchantIdUrlParam + "] node[" + nodeId
                + "] pin[" + pinCode + "] ref[" + refTag + "] ");

        // The checks run in order: zip code first, then node, then merchant. Only the last branch
        // waits on the network.
        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (nodeId == null) {
            //DeepLinking by NodeId needs nodeId to proceed
            ActivityUtils.goToHome(context, refTag);
        } else if (merchantIdUrlParam == null) {
            // With no merchantId the serviceability check is skipped and the list passed on is
            // empty.
            goToTalaSearchPage(nodeId, merchantIdList, context);
        } else {
            // Runs asynchronously. Navigation happens only in the callback, with the context
            // captured here.
            new CheckSellerServiceableTask(context, merchantIdList, new PublicURLProcessorFactoryImpl.MerchantServiceableCallback() {
                @Override
                public void callback(boolean isServiceable) {
                    if (isServiceable) {
                        goToTalaSearchPage(nodeId, merchantIdList, context);
                    } else {
                        // pinCode may be null, in which case the message shows "null".
                        String alertMessage = String
                                .format(context.getResources().getString(R.string.alert_dialog_merchant_not_serviceable), pinCode);
                        ActivityUtils.showAlertAndFinish(alertMessage, context);
                    }
                }
            }, TAG).execute();
        }
    }
    
    /**
     * This function populates the intentBuilder with Merchants and a data URL made of
     * the search path, Node Id and Reference Id
     * 
     * @param nodeId
     * @param merchantIdList
     * @param context
     */
    private void goToTalaSearchPage(String nodeId, List<String> merchantIdList, Context context) {
        final SearchIntentBuilder intentBuilder = new SearchIntentBuilder(context);
        // An empty list, or [""], joins to "", so no merchant is set on the search intent.
        final String merchantId = TextUtils.join(PIPE_SEPARATOR, merchantIdList);

        if (!TextUtils.isEmpty(merchantId)) {
            intentBuilder.merchantId(merchantId);
        }

        // Values are concatenated as given, e.g. node 123 with ref abc gives "/s/?n=123&ref=abc".
        String dataUrl = "/s/?n=" + nodeId;
        if (refTag != null) {
            dataUrl += "&" + REF_TAG + "=" + refTag ;
        }
        intentBuilder.dataUrl(dataUrl);
        Intent searchIntent = intentBuilder.build();
        searchIntent = ActivityUtils.setTaskFlags(searchIntent);
        // context must be an Activity, because it is cast and finished after the launch.
        context.startActivity(searchIntent);
        ((Activity) context).finish();
    }

}
