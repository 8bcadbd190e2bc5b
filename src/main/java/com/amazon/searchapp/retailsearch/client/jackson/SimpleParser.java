package com.amazon.searchapp.retailsearch.client.jackson;

import com.amazon.searchapp.retailsearch.client.web.ObjectParser;

/**
 * The default parser of a WebServiceClient that doesn't validate objects. It is made by name at run time.
 */
public class SimpleParser implements ObjectParser {
}
