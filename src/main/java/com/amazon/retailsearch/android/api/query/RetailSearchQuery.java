package com.amazon.retailsearch.android.api.query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A search query: its keywords, the department (search alias) it is limited to, the raw text the
 * user typed, its ref tag, the search URL it came from and the suggestion (ISS) engagement data.
 * It can travel in an intent.
 */
public class RetailSearchQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String searchAlias;
    private final String keywords;
    private final String rawUserInput;
    /**
     * Held as a HashMap, which is Serializable, so the whole query can travel in an intent.
     */
    private HashMap<String, String> issEngagementData;
    private String refTag;
    private String searchUrl;

    /**
     * @param keywords The keywords to search for.
     */
    public RetailSearchQuery(String keywords) {
        // No department and no engagement data. The raw input is the keywords themselves.
        this(null, keywords, keywords, null);
    }

    /**
     * @param searchAlias The department to search in, or null for all.
     * @param keywords The keywords to search for.
     * @param rawUserInput The text the user had typed.
     * @param issEngagementData The suggestion engagement data, or null.
     */
    public RetailSearchQuery(String searchAlias, String keywords, String rawUserInput,
            Map<String, String> issEngagementData) {
        this.searchAlias = searchAlias;
        this.keywords = keywords;
        this.rawUserInput = rawUserInput;
        setIssEngagementData(issEngagementData);
    }

    public String getSearchAlias() {
        return searchAlias;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getRawUserInput() {
        return rawUserInput;
    }

    public String getRefTag() {
        return refTag;
    }

    public void setRefTag(String refTag) {
        this.refTag = refTag;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public Map<String, String> getIssEngagementData() {
        // Returns the held map itself, so a caller's changes to it change this query.
        return issEngagementData;
    }

    public void setIssEngagementData(Map<String, String> issEngagementData) {
        // The given map is copied, so later changes by the caller don't reach the query. Null
        // stays null.
        this.issEngagementData = issEngagementData == null ? null : new HashMap<>(issEngagementData);
    }
}
