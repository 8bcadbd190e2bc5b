package com.amazon.retailsearch.android.ui.iss;

/**
 * The state one search entry shares with its ISS components: the department and its search alias,
 * the input actions on offer and the one-time flags of the session. It is read and written from the
 * main thread and the filter's worker thread, so every member holds the object's lock.
 */
public class IssContext {
    private String currentDepartment;
    private String searchAlias;
    private boolean skipDepartmentResults;
    private boolean barcodeEnabled;
    private boolean flowEnabled;
    private boolean snapItEnabled;
    private boolean voiceEnabled;
    private boolean showBarcodeIconForFlow;
    /**
     * Only this flag starts true. All the others start false.
     */
    private boolean firstTimeEnter = true;
    private boolean forceUpdatePastSearches;
    private boolean firstSuggestionLogged;
    private boolean firstKeystrokeLogged;

    /**
     * @return The department the entry searches in, or null for all departments.
     */
    public synchronized String getCurrentDepartment() {
        // Each member locks the object on its own. A read followed by a write, such as checking a
        // first-time flag and then setting it, is not atomic. A caller that needs it to be must
        // synchronize on this object itself.
        return currentDepartment;
    }

    /**
     * @param currentDepartment The department the entry searches in, or null for all departments.
     */
    public synchronized void setCurrentDepartment(String currentDepartment) {
        this.currentDepartment = currentDepartment;
    }

    /**
     * @return The search alias (department key) suggestions are asked for, or null for all.
     */
    public synchronized String getSearchAlias() {
        return searchAlias;
    }

    /**
     * @param searchAlias The search alias suggestions are asked for, or null for all.
     */
    public synchronized void setSearchAlias(String searchAlias) {
        // The department and its alias are set in two calls. Another thread may see one changed
        // before the other unless the caller holds this object's lock around both.
        this.searchAlias = searchAlias;
    }

    /**
     * @return Whether suggestions leave out their department results.
     */
    public synchronized boolean isSkipDepartmentResults() {
        return skipDepartmentResults;
    }

    /**
     * @param skipDepartmentResults Whether suggestions leave out their department results.
     */
    public synchronized void setSkipDepartmentResults(boolean skipDepartmentResults) {
        this.skipDepartmentResults = skipDepartmentResults;
    }

    public synchronized boolean isBarcodeEnabled() {
        return barcodeEnabled;
    }

    public synchronized void setBarcodeEnabled(boolean barcodeEnabled) {
        this.barcodeEnabled = barcodeEnabled;
    }

    public synchronized boolean isFlowEnabled() {
        return flowEnabled;
    }

    public synchronized void setFlowEnabled(boolean flowEnabled) {
        this.flowEnabled = flowEnabled;
    }

    public synchronized boolean isSnapItEnabled() {
        return snapItEnabled;
    }

    public synchronized void setSnapItEnabled(boolean snapItEnabled) {
        this.snapItEnabled = snapItEnabled;
    }

    public synchronized boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public synchronized void setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
    }

    public synchronized boolean showBarcodeIconForFlow() {
        return showBarcodeIconForFlow;
    }

    public synchronized void setShowBarcodeIconForFlow(boolean showBarcodeIconForFlow) {
        this.showBarcodeIconForFlow = showBarcodeIconForFlow;
    }

    /**
     * @return Whether any input action (voice, snap, flow, barcode) is on offer.
     */
    public synchronized boolean hasActionItems() {
        // Barcode counts as an action item. showBarcodeIconForFlow does not, since it only changes
        // the flow button's label.
        return voiceEnabled || snapItEnabled || flowEnabled || barcodeEnabled;
    }

    /**
     * @return True until the first suggestions are asked for.
     */
    public synchronized boolean isFirstTimeEnter() {
        return firstTimeEnter;
    }

    public synchronized void setFirstTimeEnter(boolean firstTimeEnter) {
        // Once false, it stays false until set again. Nothing here resets it.
        this.firstTimeEnter = firstTimeEnter;
    }

    /**
     * @return Whether the next fetch must reload the past searches.
     */
    public synchronized boolean isForceUpdatePastSearches() {
        return forceUpdatePastSearches;
    }

    public synchronized void setForceUpdatePastSearches(boolean forceUpdatePastSearches) {
        // The flag stays set until a caller clears it.
        this.forceUpdatePastSearches = forceUpdatePastSearches;
    }

    public synchronized boolean isFirstSuggestionLogged() {
        return firstSuggestionLogged;
    }

    public synchronized void setFirstSuggestionLogged(boolean firstSuggestionLogged) {
        this.firstSuggestionLogged = firstSuggestionLogged;
    }

    public synchronized boolean isFirstKeystrokeLogged() {
        return firstKeystrokeLogged;
    }

    public synchronized void setIsFirstKeystrokeLogged(boolean firstKeystrokeLogged) {
        this.firstKeystrokeLogged = firstKeystrokeLogged;
    }
}
