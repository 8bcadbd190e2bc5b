/*
 * Stand-in for a type of the push back end's app-state front end (mobilepushfrontendappstateexternal):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontendappstateexternal;

import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.PushInformation;

public class UpdateApplicationInstallRequest {

    private ApplicationInformation mApplicationInformation;
    private PushInformation mPushInformation;
    private String mApplicationInstallId;
    private String mLocaleId;
    private String mMarketplaceId;
    private long mSequenceNumber;

    public ApplicationInformation getApplicationInformation() {
        return mApplicationInformation;
    }

    public void setApplicationInformation(ApplicationInformation value) {
        mApplicationInformation = value;
    }

    public PushInformation getPushInformation() {
        return mPushInformation;
    }

    public void setPushInformation(PushInformation value) {
        mPushInformation = value;
    }

    public String getApplicationInstallId() {
        return mApplicationInstallId;
    }

    public void setApplicationInstallId(String value) {
        mApplicationInstallId = value;
    }

    public String getLocaleId() {
        return mLocaleId;
    }

    public void setLocaleId(String value) {
        mLocaleId = value;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    public void setMarketplaceId(String value) {
        mMarketplaceId = value;
    }

    public long getSequenceNumber() {
        return mSequenceNumber;
    }

    public void setSequenceNumber(long value) {
        mSequenceNumber = value;
    }
}
