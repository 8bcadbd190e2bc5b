/*
 * Checks how SearchLocale.fromLocale picks a locale: an exact language and country match first,
 * then any locale with the same language, then en_US when the language is unsupported.
 */
package com.amazon.searchapp.retailsearch.client;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class SearchLocaleTest {

    @Test
    public void fromLocalePrefersExactMatchThenLanguageThenDefault() {
        assertEquals(SearchLocale.fr_FR, SearchLocale.fromLocale(new Locale("fr", "FR")));
        assertEquals(SearchLocale.fr_CA, SearchLocale.fromLocale(new Locale("fr", "BE")));
        assertEquals(SearchLocale.en_US, SearchLocale.fromLocale(new Locale("nl", "NL")));
    }
}
