package com.amazon.searchapp.retailsearch.client;

import java.util.Locale;

/**
 * The search client's configuration: the marketplace (realm) it searches in. By default the realm
 * is the one of the device's locale, as SearchLocale.fromLocale picks it.
 */
public class SearchConfiguration {
    private static SearchConfiguration configuration;

    private final Realm realm;

    /**
     * @param realm The marketplace searched in.
     */
    public SearchConfiguration(Realm realm) {
        this.realm = realm;
    }

    /**
     * @return The configuration in use.
     */
    public static synchronized SearchConfiguration getConfiguration() {
        // Built lazily from the default locale on the first call. Later changes of the device
        // locale don't reach it, because the instance is kept.
        if (configuration == null) {
            configuration = new SearchConfiguration(new Realm(SearchLocale.fromLocale(Locale.getDefault())));
        }
        return configuration;
    }

    /**
     * @return The marketplace searched in.
     */
    public Realm getRealm() {
        return realm;
    }

    /**
     * A marketplace the search client can search in.
     */
    public static class Realm {
        private final SearchLocale locale;

        /**
         * @param locale The marketplace's locale.
         */
        public Realm(SearchLocale locale) {
            this.locale = locale;
        }

        /**
         * @return The marketplace's locale name, such as en_US or ja_JP.
         */
        public String getLocale() {
            // This is the enum constant's name, so renaming a SearchLocale constant changes the
            // locale string sent.
            return locale.name();
        }
    }
}
