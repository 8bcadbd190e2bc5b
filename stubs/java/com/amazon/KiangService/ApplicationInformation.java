/*
 * Stand-in for a type of the push back end's install registry (KiangService):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.KiangService;

/**
 * A plain bean of eight properties; ClientBase sends each getter as a JSON key named after it with
 * its first letter lowercased, so getOsVersion gives osVersion.
 */
public class ApplicationInformation {

    private String mUbid;
    private String mHardwareIdentifier;
    private String mOsIdentifier;
    private String mOsVersion;
    private String mApplicationIdentifier;
    private String mApplicationVersion;
    private String mAssociateTag;
    private DeviceUniqueID mDeviceUniqueId;

    public String getUbid() {
        return mUbid;
    }

    public void setUbid(String value) {
        mUbid = value;
    }

    public String getHardwareIdentifier() {
        return mHardwareIdentifier;
    }

    public void setHardwareIdentifier(String value) {
        mHardwareIdentifier = value;
    }

    public String getOsIdentifier() {
        return mOsIdentifier;
    }

    public void setOsIdentifier(String value) {
        mOsIdentifier = value;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public void setOsVersion(String value) {
        mOsVersion = value;
    }

    public String getApplicationIdentifier() {
        return mApplicationIdentifier;
    }

    public void setApplicationIdentifier(String value) {
        mApplicationIdentifier = value;
    }

    public String getApplicationVersion() {
        return mApplicationVersion;
    }

    public void setApplicationVersion(String value) {
        mApplicationVersion = value;
    }

    public String getAssociateTag() {
        return mAssociateTag;
    }

    public void setAssociateTag(String value) {
        mAssociateTag = value;
    }

    public DeviceUniqueID getDeviceUniqueId() {
        return mDeviceUniqueId;
    }

    public void setDeviceUniqueId(DeviceUniqueID value) {
        mDeviceUniqueId = value;
    }
}
