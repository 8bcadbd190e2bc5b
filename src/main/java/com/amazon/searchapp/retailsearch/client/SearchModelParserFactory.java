package com.amazon.searchapp.retailsearch.client;

import com.amazon.searchapp.retailsearch.client.util.ClassUtil;
import com.amazon.searchapp.retailsearch.client.web.ObjectParser;

/**
 * SearchModelParserFactory is used to supply parsers for the RetailSearch Client. The parser classes are
 * created by name from PARSER_CLASS and VALIDATING_PARSER_CLASS.
 *
 */
public class SearchModelParserFactory {

    private static volatile ObjectParser parser;
    private static volatile ObjectParser validatingParser;
    /**
     * The parser classes are found by name at run time, so renaming or moving them breaks parser
     * creation even though the code still compiles.
     */
    private static String PARSER_CLASS = SearchModelParserFactory.class.getPackage().getName()
        + ".jackson.SimpleParser";
    private static String VALIDATING_PARSER_CLASS = SearchModelParserFactory.class.getPackage().getName()
        + ".jackson.SimpleValidatingParser";

    /**
     * Function decides whether we get the validating parser or not.
     * 
     * @param validate
     *            true if we are using the validating parser
     * @return the parser
     */
    public static ObjectParser getParser(final boolean validate) {
        // Each flag value keeps its own cached parser, so both kinds can exist at the same time.
        return validate ? getValidatingParser() : getParser();
    }

    /**
     * Get the standard parser.
     * 
     * @return standard parser
     */
    public static synchronized ObjectParser getParser() {
        // The parser is created lazily on first use and shared by every later caller; synchronized
        // makes sure only one instance is built.
        if (parser == null) {
            // Create the parser.
            parser = (ObjectParser)ClassUtil.createInstance(PARSER_CLASS);
        }
        return parser;
    }

    /**
     * Get the validating parser.
     * 
     * @return validating parser
     */
    public static synchronized ObjectParser getValidatingParser() {
        if (validatingParser == null) {
            // Create the validating parser.
            validatingParser = (ObjectParser)ClassUtil.createInstance(VALIDATING_PARSER_CLASS);
        }
        return validatingParser;
    }

}
