package com.amazon.anow.publicurl;

import android.content.Context;
import android.net.Uri;

import com.amazon.anow.util.ActivityUtils;
import com.amazon.traffic.automation.notification.PublicURLProcessException;
import com.amazon.traffic.automation.notification.PublicURLProcessor;

/**
 * An object that can be used for processing general URIs
 */
public class NullURLProcessor extends PublicURLProcessor {
    /**
     * This is the fallback for links with no specific handler. It goes to zip code entry when none
     * is saved, and otherwise home.
     */
    public static final String INTENT_REF_TAG = "ref";
    private Uri mUri;

    public NullURLProcessor(final Uri uri) {
        super(uri);
        mUri = uri;
    }
    
    /**
     * Process Null URI
     * 
     * @param context Context
     */
    @Override
    protected void doProcess(Context context) throws PublicURLProcessException {
        // refTag is null when the link has no ref.
        final String refTag =  mUri.getQueryParameter(INTENT_REF_TAG);
        if(!ActivityUtils.isZipCodeSaved()){
           ActivityUtils.goToEnterZipCodeScreen(context, refTag);
        }else{
           ActivityUtils.goToHome(context, refTag);
        }
    }

    /**
     * Get metric identity - to track metric per the class
     */
    @Override
    public String getMetricIdentity() {
        return null;
    }
}
