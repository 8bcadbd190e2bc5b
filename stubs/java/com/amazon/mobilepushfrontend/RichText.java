/*
 * Stand-in for a type of the push back end's subscriptions front end (mobilepushfrontend):
 * a plain bean that the RPC client sends and reads as JSON.
 */
package com.amazon.mobilepushfrontend;

public class RichText {

    private String mText;
    private boolean mLineBreak;
    private TextAttributes mAttributes;

    public String getText() {
        return mText;
    }

    public void setText(String value) {
        mText = value;
    }

    public boolean isLineBreak() {
        return mLineBreak;
    }

    public void setLineBreak(boolean value) {
        mLineBreak = value;
    }

    public TextAttributes getAttributes() {
        return mAttributes;
    }

    public void setAttributes(TextAttributes value) {
        mAttributes = value;
    }
}
