package com.amazon.searchapp.retailsearch.client;

import java.util.Locale;

/**
 * The public interface for SearchLocale
 *
 */
public enum SearchLocale {
    en_US("en", "US", "UTF-8", null, null),
    pt_BR("pt", "BR", null, "__mk_pt_BR", "ÅMÅŽÕÑ"),
    en_CA("en", "CA", "UTF-8", null, null),
    fr_CA("fr", "CA", null, "__mk_fr_CA", "ÅMÅŽÕÑ"),
    zh_CN("zh", "CN", null, "__mk_zh_CN", "亚马逊网站"),
    de_DE("de", "DE", null, "__mk_de_DE", "ÅMÅZÕÑ"),
    es_ES("es", "ES", null, "__mk_es_ES", "ÅMÅZÕÑ"),
    fr_FR("fr", "FR", null, "__mk_fr_FR", "ÅMÅZÕÑ"),
    en_IN("en", "IN", "UTF-8", null, null),
    it_IT("it", "IT", null, "__mk_it_IT", "ÅMÅZÕÑ"),
    ja_JP("ja", "JP", null, "__mk_ja_JP", "カタカナ"),
    en_GB("en", "GB", null, "__mk_en_GB", "ÅMÅZÕÑ"),
    en_AU("en", "AU", "UTF-8", null, null),
    es_MX("es", "MX", null, "__mk_es_MX", "ÅMÅZÕÑ");


    private final String language;
    private final String country;
    private final String inputEncoding;
    private final String encodingParam;
    private final String encodingValue;

    /**
     * The constructor.
     *
     * @param language  the desired language.
     * @param country  the desired country.
     * @param inputEncoding  A hint about the decoded charset.
     * @param encodingParam  A value used to indicate the client accepts encoding mark.
     * @param encodingValue  A value used to indicate the client accepts encoding.
     */
    SearchLocale(final String language, final String country, final String inputEncoding, final String encodingParam,
            final String encodingValue) {
        this.language = language;
        this.country = country;
        this.inputEncoding = inputEncoding;
        this.encodingParam = encodingParam;
        this.encodingValue = encodingValue;
    }

    /**
     * Returns the language.
     * 
     * @return The language.
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Returns the country.
     *
     * @return The country.
     */
    public String getCountry() {
        return country;
    }

    /**
     * Returns the encodingParam.
     * @return the encodingParam
     */
    public String getEncodingParam() {
        return encodingParam;
    }

    /**
     * Returns the encodingValue.
     * @return the encodingValue
     */
    public String getEncodingValue() {
        return encodingValue;
    }

    /**
     * Returns the inputEncoding.
     * @return the inputEncoding
     */
    public String getInputEncoding() {
        return inputEncoding;
    }

    /**
     * SearchLocale.fromLocale ensures we have a SearchLocale that we can use (we don't support all of Android's
     * locales).
     *
     * 1. We try to find an exact language/country match.
     * 2. We settle for the first locale that we have for the given language.
     * 3. We settle for en_US, if we can't match the language.
     *
     * @param locale The locale to check.
     * @return The locale returned will be a SearchLocale.
     */
    public static SearchLocale fromLocale(Locale locale) {
        SearchLocale ret = null;
        for (SearchLocale l : SearchLocale.values()) {
            // A language match is required; a country match alone is never used.
            if (l.getLanguage().equals(locale.getLanguage())) {
                // An exact language and country match wins at once and ends the search.
                if (l.getCountry().equals(locale.getCountry())) {
                    ret = l;
                    break;
                } else if (ret == null){
                    ret = l;
                }
            }
        }
        if (ret == null) {
            // With no language match, the default is en_US.
            ret = en_US;
        }
        return ret;
    }
}
