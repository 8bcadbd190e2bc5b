package com.amazon.retailsearch.data;

import java.util.List;

/**
 * The suggestion service: suggestions for what the user typed, and the user's past searches.
 */
public interface ISuggestionDataProvider {

    /**
     * Asks for suggestions; blocks, so it is called off the main thread.
     *
     * @param searchAlias The department alias to suggest in, or null for all.
     * @param keywords What the user typed.
     * @param forceUpdatePastSearches Whether the past searches must be reloaded.
     * @param skipDepartmentResults Whether to leave out department results.
     * @return The suggestions, or null when there are none to give.
     */
    List<SuggestionDataItem> getSuggestions(String searchAlias, String keywords, boolean forceUpdatePastSearches,
            boolean skipDepartmentResults);

    /**
     * Deletes one of the user's past searches; blocks, so it is called off the main thread.
     *
     * @param pastSearchId The past search's id.
     * @param deleteUrl Where the service deletes it, or null.
     */
    void deletePastSearches(String pastSearchId, String deleteUrl);
}
