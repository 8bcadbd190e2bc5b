/*
 * Stand-in for a type of the push back end's install registry (KiangService):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.KiangService;

public class PushInformation {

    private String mSecret;
    private String mProvider;
    private String mProviderKey;

    public String getSecret() {
        return mSecret;
    }

    public void setSecret(String value) {
        mSecret = value;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String value) {
        mProvider = value;
    }

    public String getProviderKey() {
        return mProviderKey;
    }

    public void setProviderKey(String value) {
        mProviderKey = value;
    }
}
