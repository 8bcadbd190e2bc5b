/*
 * Lists the library's own weblabs, each with its registered name, the treatment used until an
 * assignment arrives, and a flag for keeping only the first assignment. PlatformWeblabsGlobalState
 * reads these values and matches the treatment constants against assignment treatments.
 */
package com.amazon.weblab.mobile.experimental;

public enum PlatformWeblabs {

    //System WLs
    MLS_VS_DCM_TEST("MLS_VS_DCM_153342", "C", false),
    MBM_AUTOMATION("MBM_AUTOMATION_140447", "C_Client", false),
    DCM_INTERVAL("MWAC_DCM_INTERVAL_132263", "C_Client", true),
    WL_DWR_METRIC("DWR_METRIC_106487", "C", false),
    WL_CACHE_DWR_UPDATE_FIX("MWAC_CACHE_DWR_UPDATE_FIX_V2_115756", "C", true),
    DEFAULT_METRIC_PUBLISH("MWAC_DEFAULT_WEBLABS_METRIC_120228", "C_Client", false),
    CACHE_FILTERING_DURATION("MWAC_FILTERING_PERIOD_123750", "C", false),
    REPOSITORY_CACHE_DURATION("MWAC_CACHE_DURATION_124156", "C", false);

    public static final String C = "C";
    public static final String C_CLIENT = "C_Client";

    /**
     * In PlatformWeblabsGlobalState, T1 to T5 pick numeric settings: DCM_INTERVAL at T2 gives 5
     * seconds, and any other treatment falls back to 3600.
     */
    public static final String T1 = "T1";
    public static final String T2 = "T2";
    public static final String T3 = "T3";
    public static final String T4 = "T4";
    public static final String T5 = "T5";
    private String mWeblabName;
    private String mDefaultTreatment;
    /**
     * When true, getWeblabTreatment in PlatformWeblabsGlobalState keeps returning the first
     * assignment stored or defaulted in the process and ignores later updates.
     */
    private final boolean mUpdateOnlyOnce;

    PlatformWeblabs(final String weblabName, final String defaultTreatment, final boolean updateOnlyOnce) {
        mWeblabName = weblabName;
        mDefaultTreatment = defaultTreatment;
        mUpdateOnlyOnce = updateOnlyOnce;
    }

    public String getWeblabName() {
        return mWeblabName;
    }

    public String getDefaultTreatment() {
        return mDefaultTreatment;
    }

    public boolean isUpdateOnlyOnce() {
        return mUpdateOnlyOnce;
    }
}
