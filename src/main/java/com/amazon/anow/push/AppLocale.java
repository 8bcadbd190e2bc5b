/*
 * Lazily created singleton holding the app's single supported locale and its marketplace id. The
 * constructor fixes the current locale to en_IN and fills the supported-locale set and the
 * locale-to-marketplace map, which getMarketPlaceIdByLocale then reads.
 */
package com.amazon.anow.push;

import com.amazon.mobile.mash.util.Util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 *  Maps the locales supported by the application to their marketplace ids.
 */

public class AppLocale {
    
    public static final String IN_MARKETPLACE_ID = "A21TJRUUN4KGV";
    public static final String EN_IN = "en_IN";
    private Set<String> mSupportedLocaleNameSet;    // the locales that application intends to support
    private Locale mCurrentLocale;
    private Map<String, String> mMapMappingMarketPlaceWithLocale;     // the marketplaces that application intends to support
    
    private AppLocale() {
        mCurrentLocale = new Locale("en", "IN");
        initSupportedLocaleNameSet();
        initMapMappingMarketPlaceWithLocale();
    }
    
    public static AppLocale getInstance() {
        return LazyHolder.INSTANCE;
    }
    
    /**
     * The holder class is initialised on the first getInstance call, so the JVM builds the single
     * instance lazily and only once, even across threads.
     */
    private static class LazyHolder {
        private static final AppLocale INSTANCE = new AppLocale();
    }
    
    private void initSupportedLocaleNameSet() {
        mSupportedLocaleNameSet = new HashSet<String>();
        // Locale names follow the format: {language_country}, e.g., en_IN.
        mSupportedLocaleNameSet.add(EN_IN);
    }

    public String getCurrentLocaleName() {
        // Locale("en", "IN").toString() gives "en_IN", the same key used in the marketplace map.
        return mCurrentLocale.toString();
    }

    private void initMapMappingMarketPlaceWithLocale() {
        mMapMappingMarketPlaceWithLocale = new HashMap<String, String>();
        mMapMappingMarketPlaceWithLocale.put(EN_IN, IN_MARKETPLACE_ID);

    }

    /**
     * Returns null for a locale that Util.isEmpty rejects or that is not a map key, such as
     * "en_US"; "en_IN" yields IN_MARKETPLACE_ID.
     */
    public String getMarketPlaceIdByLocale(String locale) {
        String marketplaceId = null;
        if (!Util.isEmpty(locale)) {
            marketplaceId = mMapMappingMarketPlaceWithLocale.get(locale);
        }
        return marketplaceId;
    }
   
}
