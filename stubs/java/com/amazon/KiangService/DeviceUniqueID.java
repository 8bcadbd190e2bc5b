/*
 * Stand-in for a type of the push back end's install registry (KiangService):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.KiangService;

public class DeviceUniqueID {

    private String mType;
    private String mValue;

    public String getType() {
        return mType;
    }

    public void setType(String value) {
        mType = value;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
