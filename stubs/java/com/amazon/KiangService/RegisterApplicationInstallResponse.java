/*
 * Stand-in for a type of the push back end's install registry (KiangService):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.KiangService;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

public class RegisterApplicationInstallResponse extends ClientOutput {

    private String mApplicationInstallId;

    public String getApplicationInstallId() {
        return mApplicationInstallId;
    }

    public void setApplicationInstallId(String value) {
        mApplicationInstallId = value;
    }
}
