/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

public class TextAttributes {

    private String mSize;
    private String mStyle;
    private String mColor;
    private String mLinkUrl;
    private boolean mAllowTruncation;

    public String getSize() {
        return mSize;
    }

    public void setSize(String value) {
        mSize = value;
    }

    public String getStyle() {
        return mStyle;
    }

    public void setStyle(String value) {
        mStyle = value;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String value) {
        mColor = value;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String value) {
        mLinkUrl = value;
    }

    public boolean isAllowTruncation() {
        return mAllowTruncation;
    }

    public void setAllowTruncation(boolean value) {
        mAllowTruncation = value;
    }
}
