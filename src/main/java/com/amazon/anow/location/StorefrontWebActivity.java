package com.amazon.anow.location;

import android.os.Bundle;

import com.amazon.anow.ChromeStyle;
import com.amazon.anow.util.LocationUtil;
import com.amazon.anow.web.WebActivity;

/**
 * A store's page, shown in the store's colour.
 */
public class StorefrontWebActivity extends WebActivity {

    private static final String INTENT_STYLE_KEY = "intentStyleKey";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A style without a colour takes the colour of the store whose page this is.
        final ChromeStyle style = (ChromeStyle) getIntent().getSerializableExtra(INTENT_STYLE_KEY);
        // Called before super.onCreate, so the URL comes from the intent alone.
        final String url = getLaunchUrl();
        // A style that already carries a colour is kept as it is.
        if (url != null && (style == null || style.getColorCode() == null)) {
            for (final Store store : LocationUtil.getStoreList()) {
                // The first store in list order whose URL prefixes the page wins. A store URL
                // ending in "/store" also prefixes "/storefront".
                if (url.startsWith(store.getStoreUrl())) {
                    // Keeps the given layout, or NORMAL when there is none, and replaces the extra
                    // before super.onCreate reads it.
                    getIntent().putExtra(INTENT_STYLE_KEY, new ChromeStyle(
                            style == null ? ChromeStyle.ChromeLayout.NORMAL : style.getLayout(),
                            store.getStoreColor(), true));
                    break;
                }
            }
        }
        super.onCreate(savedInstanceState);
    }
}
