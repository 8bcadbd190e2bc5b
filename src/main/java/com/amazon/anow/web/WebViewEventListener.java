/*
 * Callback contract for observers of a web view's size and scroll changes.
 */
package com.amazon.anow.web;

public interface WebViewEventListener {
    void onSizeChanged(int w, int h, int oldw, int oldh);

    void onScrollChanged(int l, int t, int oldl, int oldt);
}
