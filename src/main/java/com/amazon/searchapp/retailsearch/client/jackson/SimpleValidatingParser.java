package com.amazon.searchapp.retailsearch.client.jackson;

import com.amazon.searchapp.retailsearch.client.web.ObjectParser;

/**
 * The parser of search answers that validates objects: the default of a validating WebServiceClient
 * and SearchModelParserFactory's validating parser. It is made by name at run time.
 */
public class SimpleValidatingParser implements ObjectParser {
}
