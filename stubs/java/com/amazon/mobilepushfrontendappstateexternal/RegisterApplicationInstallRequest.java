/*
 * Stand-in for a type of the push back end's app-state front end (mobilepushfrontendappstateexternal):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontendappstateexternal;

import com.amazon.KiangService.ApplicationInformation;
import com.amazon.KiangService.PushInformation;

public class RegisterApplicationInstallRequest {

    private ApplicationInformation mApplicationInformation;
    private PushInformation mPushInformation;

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
}
