/*
 * Checks that SearchModelParserFactory hands out shared parser instances, while
 * WebServiceClient.Builder makes clients whose default object parser depends on the
 * validateObjects flag.
 */
package com.amazon.searchapp.retailsearch.client.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.amazon.searchapp.retailsearch.client.SearchModelParserFactory;
import com.amazon.searchapp.retailsearch.client.jackson.SimpleParser;
import com.amazon.searchapp.retailsearch.client.jackson.SimpleValidatingParser;

import java.util.Collections;

import org.junit.Test;

public class SearchClientParsersTest {

    @Test
    public void parserFactoryGivesOneSharedParserOfEachKind() {
        assertTrue(SearchModelParserFactory.getParser(false) instanceof SimpleParser);
        // The no-argument getParser returns the same non-validating instance as getParser(false).
        assertSame(SearchModelParserFactory.getParser(false), SearchModelParserFactory.getParser());
        assertTrue(SearchModelParserFactory.getParser(true) instanceof SimpleValidatingParser);
        assertSame(SearchModelParserFactory.getParser(true), SearchModelParserFactory.getValidatingParser());
    }

    @Test
    public void builderMakesClientsWhoseDefaultParserFollowsValidation() {
        WebServiceClient.Builder builder = new WebServiceClient.Builder()
                .setHeaders(Collections.singletonMap("Accept", "application/json"));
        // A new builder is secure by default.
        assertTrue(builder.getSecure());
        // Each header value given as a single string is kept as a one-element list.
        assertEquals(Collections.singletonList("application/json"), builder.getHeaders().get("Accept"));

        WebServiceClient client = builder.build();
        assertTrue(client.getDefaultObjectParser() instanceof SimpleParser);
        // Unlike the factory's shared parsers, the client returns a new parser on every call.
        assertNotSame(client.getDefaultObjectParser(), client.getDefaultObjectParser());
        // The same builder is reused, so the headers set above also go to the validating client.
        client = builder.setValidateObjects(true).build();
        assertTrue(client.getValidateObjects());
        assertTrue(client.getDefaultObjectParser() instanceof SimpleValidatingParser);
    }
}
