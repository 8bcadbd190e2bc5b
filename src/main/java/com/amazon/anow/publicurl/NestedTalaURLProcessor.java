/*
 * Routes a nested node link. With no saved zip code it goes to zip code entry. It goes home when
 * the user is signed out or the node parameter is missing. Otherwise it starts NestedTalaActivity
 * with node and optional ref extras, then finishes the launching activity. refTag is set in
 * doProcess and read later in goToNestedTala.
 */
package com.amazon.anow.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.amazon.anow.account.User;
import com.amazon.anow.nestedtala.NestedTalaActivity;
import com.amazon.anow.util.ActivityUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

public class NestedTalaURLProcessor extends PublicURLProcessor {

    private static final String TAG = NestedTalaURLProcessor.class.getSimpleName();
    private Uri mUri;
    private String refTag = null;

    /**
     * The link's "node" value becomes the activity's node extra, and NestedTalaActivity later
     * emits it as the "nodeId" query parameter.
     */
    private static final String PARAMETER_NODE_ID= "node";


    public NestedTalaURLProcessor(final Uri uri) {
        super(uri);
        mUri = uri;
    }

    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        refTag = mUri.getQueryParameter("ref");
        String nodeId = mUri.getQueryParameter(PARAMETER_NODE_ID);
        Log.d(TAG, "REF[" + refTag + "] ");

        // Checks run in order. For example, a signed-out user with a saved zip code and node=5
        // goes home, not to the node page.
        if (!ActivityUtils.isZipCodeSaved()) {
            ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        } else if (!isUserSignedIn()) {
            ActivityUtils.goToHome(context, refTag);
        } else if (nodeId == null) {
            ActivityUtils.goToHome(context, refTag);
        } else {
            goToNestedTala(context, nodeId);
        }


    }

    @Override
    public String getMetricIdentity() {
        return null;
    }

    private boolean isUserSignedIn() {
        return User.isSignedIn();
    }

    private void goToNestedTala(final Context context, final String nodeId) {
        Intent intent = new Intent(context, NestedTalaActivity.class);
        // REORDER_TO_FRONT asks Android to bring an existing NestedTalaActivity in the task
        // forward rather than stack another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra(NestedTalaActivity.INTENT_NODE, nodeId);

        if (refTag != null) {
            // The key "ref" matches NestedTalaActivity.INTENT_REF_TAG, which its getLaunchUrl
            // reads and appends only when present.
            intent.putExtra("ref", refTag);
        }
        intent = ActivityUtils.setTaskFlags(intent);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

}
