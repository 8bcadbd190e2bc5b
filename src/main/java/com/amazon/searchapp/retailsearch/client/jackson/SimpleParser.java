package com.amazon.searchapp.retailsearch.client.jackson;

import com.amazon.searchapp.retailsearch.client.web.ObjectParser;

/**
 * The parser of search answers that does not validate objects: the default of a WebServiceClient and
 * SearchModelParserFactory's standard parser. It is made by name at run time.
 */
public class SimpleParser implements ObjectParser {
}
