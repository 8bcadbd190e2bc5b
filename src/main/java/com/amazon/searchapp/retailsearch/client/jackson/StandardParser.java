package com.amazon.searchapp.retailsearch.client.jackson;

import com.amazon.searchapp.retailsearch.client.web.ObjectParser;

/**
 * The search model parser that SearchModelParserFactory gives when no validation is asked for. It is made by name at run time.
 */
public class StandardParser implements ObjectParser {
}
