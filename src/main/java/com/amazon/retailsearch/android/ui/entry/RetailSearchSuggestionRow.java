package com.amazon.retailsearch.android.ui.entry;

import com.amazon.retailsearch.data.SuggestionDataItem;

/**
 * One row of the suggestion list: either the row of input actions or a suggestion with its
 * department, its past-search id and where it stood in the service's answer.
 */
public class RetailSearchSuggestionRow {
    /**
     * One class serves both kinds of row. The fields of the other kind keep their defaults: false,
     * null or 0.
     */
    private boolean voiceEnabled;
    private boolean snapIt;
    private boolean flowEnabled;
    private boolean showBarcodeIconForFlow;
    private boolean barcode;

    /**
     * No setters exist, so a row's values are fixed once built.
     */
    private String suggestion;
    private String searchAlias;
    private String department;
    private String deleteUrl;
    private String pastSearchId;
    private String query;
    private int pos;
    private int xcatPos;
    private boolean spellCorrected;
    private boolean xcat;
    private boolean fallback;
    private SuggestionDataItem.SuggestionType suggestionType;
    private int xcatSize;
    private int a9Size;

    /**
     * The row of input actions.
     */
    public RetailSearchSuggestionRow(boolean voiceEnabled, boolean snapIt, boolean flowEnabled,
            boolean showBarcodeIconForFlow, boolean barcode) {
        // All suggestion fields stay null, 0 or false in an action row.
        this.voiceEnabled = voiceEnabled;
        this.snapIt = snapIt;
        this.flowEnabled = flowEnabled;
        this.showBarcodeIconForFlow = showBarcodeIconForFlow;
        this.barcode = barcode;
    }

    /**
     * A suggestion row.
     *
     * @param suggestion The suggested keywords.
     * @param searchAlias The department alias the suggestion searches in.
     * @param department The department name shown with it, or null.
     * @param deleteUrl Where a past search is deleted, or null.
     * @param pastSearchId The past search's id, or null.
     * @param query The text the suggestion was asked for.
     * @param pos Its position in the service's answer.
     * @param xcatPos Its position among the department results.
     * @param spellCorrected Whether it is a spelling correction.
     * @param xcat Whether it is a department result.
     * @param fallback Whether it came from the fallback source.
     * @param suggestionType Its source.
     * @param xcatSize The number of department results in the answer.
     * @param a9Size The number of service suggestions in the answer.
     */
    public RetailSearchSuggestionRow(String suggestion, String searchAlias, String department, String deleteUrl,
            String pastSearchId, String query, int pos, int xcatPos, boolean spellCorrected, boolean xcat,
            boolean fallback, SuggestionDataItem.SuggestionType suggestionType, int xcatSize, int a9Size) {
        // All action flags stay false in a suggestion row.
        this.suggestion = suggestion;
        this.searchAlias = searchAlias;
        this.department = department;
        this.deleteUrl = deleteUrl;
        this.pastSearchId = pastSearchId;
        this.query = query;
        this.pos = pos;
        this.xcatPos = xcatPos;
        this.spellCorrected = spellCorrected;
        this.xcat = xcat;
        this.fallback = fallback;
        this.suggestionType = suggestionType;
        this.xcatSize = xcatSize;
        this.a9Size = a9Size;
    }

    public boolean voiceEnabled() {
        return voiceEnabled;
    }

    /**
     * Returns the snapIt flag from the action row constructor.
     */
    public boolean hasSnap() {
        return snapIt;
    }

    public boolean isFlowEnabled() {
        return flowEnabled;
    }

    public boolean showBarcodeIconForFlow() {
        return showBarcodeIconForFlow;
    }

    /**
     * Returns the barcode flag from the action row constructor.
     */
    public boolean showBarcode() {
        return barcode;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public String getSearchAlias() {
        return searchAlias;
    }

    public String getDepartment() {
        return department;
    }

    public String getDeleteUrl() {
        return deleteUrl;
    }

    public String getPastSearchId() {
        return pastSearchId;
    }

    public String getQuery() {
        return query;
    }

    public int getPos() {
        return pos;
    }

    public int getXcatPos() {
        return xcatPos;
    }

    public boolean isSpellCorrected() {
        return spellCorrected;
    }

    public boolean isXcat() {
        return xcat;
    }

    /**
     * Fallback is false in every action row.
     */
    public boolean isFallback() {
        return fallback;
    }

    public SuggestionDataItem.SuggestionType getSuggestionType() {
        return suggestionType;
    }

    public int getXcatSize() {
        return xcatSize;
    }

    public int getA9Size() {
        return a9Size;
    }
}
