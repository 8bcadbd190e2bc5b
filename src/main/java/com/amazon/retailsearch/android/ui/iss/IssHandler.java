package com.amazon.retailsearch.android.ui.iss;

/**
 * Callback used to refresh every ISS section or to replace the search box text.
 */
public interface IssHandler {

    /**
     * This method forces an update to all sections of the ISS list.
     */
    void filter();

    /**
     * This method updates the text in the search box.
     */
    void updateSearchBoxKeywords(String reformulation);

}
