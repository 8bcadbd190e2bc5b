/*
 * Builds the web page URL for a nested node view from the launching intent's extras and hands it
 * to the WebActivity base to load. It appends a fixed path segment, an optional ref parameter and
 * the node id to the service base URL.
 */
package com.amazon.anow.nestedtala;

import android.net.Uri;

import com.amazon.anow.dcmmetrics.PageType;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.web.WebActivity;

@PageType(pageType = "now_nestedtala")
public class NestedTalaActivity extends WebActivity {
    private static final String NESTED_TALA_PATH = "nestedTALA";
    public static final String URL_PARAM_REF = "ref";
    public static final String INTENT_REF_TAG = "ref";
    public static final String INTENT_NODE = "node";
    private static final String URL_NODE = "nodeId";

    @Override
    protected String getLaunchUrl() {
        String ref = getIntent().getStringExtra(INTENT_REF_TAG);
        String nodeID = getIntent().getStringExtra(INTENT_NODE);
        final Uri.Builder uriBuilder = Uri.parse(AppUtils.getServiceUrl(this)).buildUpon();
        uriBuilder.appendPath(NESTED_TALA_PATH);

        // The ref is skipped when the extra is absent, but the node id is appended without a null
        // check. For example, ref "r1" and node "42" give "<service>/nestedTALA?ref=r1&nodeId=42".
        if (ref != null) {
            uriBuilder.appendQueryParameter(URL_PARAM_REF, ref);
        }
        uriBuilder.appendQueryParameter(URL_NODE, nodeID);


        return uriBuilder.build().toString();
    }
}
