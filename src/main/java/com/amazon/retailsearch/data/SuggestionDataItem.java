package com.amazon.retailsearch.data;

/**
 * One suggestion as the suggestion service gives it.
 */
public class SuggestionDataItem {

    /**
     * Where a suggestion comes from.
     */
    public enum SuggestionType {
        /** The suggestion service's word list. */
        A9_SUGGESTION,
        /** The user's past searches. */
        PAST_SEARCHES,
        /** A past search that the word list also holds. */
        MERGED
    }

    /**
     * All fields are final and set only by the constructor, so an item never changes once the
     * service builds it.
     */
    private final SuggestionType type;
    private final String suggestion;
    private final String searchAlias;
    private final String departmentName;
    private final String id;
    private final String deleteURL;
    private final String query;
    private final int pos;
    private final int xcatPos;
    private final boolean xcat;
    private final boolean spellCorrected;
    private final boolean fallback;

    /**
     * @param type Where the suggestion comes from.
     * @param suggestion The suggested keywords.
     * @param searchAlias The department alias it searches in, or null for all.
     * @param departmentName The department's name, or null.
     * @param id A past search's id, or null.
     * @param deleteURL Where a past search is deleted, or null.
     * @param query The text it was asked for.
     * @param pos Its position in the answer.
     * @param xcatPos Its position among the department results, or -1.
     * @param xcat Whether it is a department result.
     * @param spellCorrected Whether it is a spelling correction.
     * @param fallback Whether it came from the fallback source.
     */
    public SuggestionDataItem(SuggestionType type, String suggestion, String searchAlias, String departmentName,
            String id, String deleteURL, String query, int pos, int xcatPos, boolean xcat, boolean spellCorrected,
            boolean fallback) {
        // No argument is checked: nulls, empty strings and negative positions are stored exactly
        // as given.
        this.type = type;
        this.suggestion = suggestion;
        this.searchAlias = searchAlias;
        this.departmentName = departmentName;
        this.id = id;
        this.deleteURL = deleteURL;
        this.query = query;
        this.pos = pos;
        this.xcatPos = xcatPos;
        this.xcat = xcat;
        this.spellCorrected = spellCorrected;
        this.fallback = fallback;
    }

    public SuggestionType getType() {
        return type;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getSearchAlias() {
        return searchAlias;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    /**
     * id and deleteURL are the two values that ISuggestionDataProvider.deletePastSearches takes to
     * delete a past search.
     */
    public String getId() {
        return id;
    }

    public String getDeleteURL() {
        return deleteURL;
    }

    public String getQuery() {
        return query;
    }

    public int getPos() {
        return pos;
    }

    public int getXcatPos() {
        // The -1 for items that are not department results comes from the caller; nothing here
        // enforces it against isXcatValue.
        return xcatPos;
    }

    public boolean isXcatValue() {
        return xcat;
    }

    public boolean isSpellCorrectedValue() {
        return spellCorrected;
    }

    public boolean isFallbackValue() {
        return fallback;
    }
}
