package com.amazon.anow;

import android.app.Activity;

import com.amazon.anow.dcmmetrics.PageType;

/**
 * The base of the app's screens: a screen marked with {@link PageType} records a page view each
 * time it is shown.
 */
public class AmazonActivity extends Activity {

    private static final String PAGE_VIEW = "PAGE_VIEW";

    @Override
    protected void onResume() {
        super.onResume();
        // Only a screen marked itself records a view: PageType is not @Inherited, so a subclass of
        // a marked screen needs its own mark.
        final PageType pageType = getClass().getAnnotation(PageType.class);
        if (pageType != null) {
            DCMCollector.recordPMETEvent(this, PAGE_VIEW, pageType.pageType(), null);
        }
    }
}
