/*
 * The contract a search entry view fulfils: setters for the search term, previous term,
 * department, URL, alias, listener and feature flags, followed by updateEntryView, which applies
 * them. It extends DelayedInitView. In RetailSearchEntry, the feature flags take effect only if
 * they are set before the first updateEntryView call.
 */
package com.amazon.retailsearch.android.ui.iss;

import com.amazon.retailsearch.android.ui.DelayedInitView;
import com.amazon.retailsearch.android.ui.entry.SearchEntryViewListener;

public interface SearchEntryInterface extends DelayedInitView {
    void setSearchTerm(String searchTerm);

    void setCurrentDepartmentName(String currentDepartmentName);

    void setPreviousSearchTerm(String previousSearchTerm);

    void setSearchUrl(String searchUrl);

    void setListener(SearchEntryViewListener listener);

    void setSearchAlias(String searchAlias);

    void setVoiceEnabled(boolean voiceEnabled);

    void setShowBarcodeEntry(boolean showBarcodeEntry);

    void setHasSnapIt(boolean hasSnapIt);

    void setCustomHintText(boolean customHintText);

    void setSkipDepartmentResultsFromISS(boolean skipDepartmentResultsFromISS);

    void setShowBarcodeIconForFlow(boolean showBarcodeIconForFlow);

    void setFlowEnabled(boolean flowEnabled);

    /**
     * Applies the values set so far; in RetailSearchEntry this also builds the suggestion
     * machinery on the first call.
     */
    void updateEntryView();
}
