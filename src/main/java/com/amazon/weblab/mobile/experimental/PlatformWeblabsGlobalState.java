package com.amazon.weblab.mobile.experimental;

import android.util.Log;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <h1>Global State of PlatformWeblabs</h1>
 *
 * <p>
 * The state for the enum {@link PlatformWeblabs} and whether it's ready to be
 * triggered.
 * </p>
 */
public class PlatformWeblabsGlobalState {

    // region Constant fields

    // Cache of the internal platform weblabs
    private static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mInternalWeblabs = new ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment>();
    /**
     * Holds the first assignment of each update-once weblab; putIfAbsent means later updates never
     * replace it, and clear() does not reset this map.
     */
    static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mUpdatedOnlyOnStartupWeblabs = new ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment>();
    // Minimum wait time before weblabs are allowed to trigger again
    private static final long MIN_TRIGGER_INTERVAL_MILLIS = 10 * 60 * 1000; //10min in millis

    private static final String TAG = PlatformWeblabsGlobalState.class.getName();

    // endregion

    // region Member fields

    // Time Stamp when weblabs are last sent for triggering
    private static long lastTriggeredTime = 0;

    // endregion

    // region Weblab getter/setters

    public static void setWeblabTreatment(final PlatformWeblabs weblab, final TreatmentAssignment treatmentAssignment) {
        if(weblab.isUpdateOnlyOnce()){
            // The first value set wins for update-once weblabs, but mInternalWeblabs still gets
            // every update, so trigger lists reflect the latest assignment.
            mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, treatmentAssignment);
        }
        mInternalWeblabs.put(weblab, treatmentAssignment);
    }

    public static TreatmentAssignment getWeblabTreatment(final PlatformWeblabs weblab) {
        TreatmentAssignment weblabAssignment;
        if(weblab.isUpdateOnlyOnce()) {

            //try and get the weblab
            weblabAssignment = mUpdatedOnlyOnStartupWeblabs.get(weblab);
            if(weblabAssignment == null) {
                Log.d(TAG, "Internal one time update weblab " + weblab + " get before setting it, using default this run");
                // Locks in the default for this run, so a later setWeblabTreatment cannot change
                // the value read by this process.
                mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab,  createDefaultTreatment(weblab.getWeblabName(), weblab.getDefaultTreatment()));
            }
            // Re-read after putIfAbsent, so a concurrent setter's value wins over the default when
            // it got in first.
            weblabAssignment = mUpdatedOnlyOnStartupWeblabs.get(weblab);
        }else {
            weblabAssignment = mInternalWeblabs.get(weblab);
            if (weblabAssignment == null) {
                // The default is not cached, so a later setWeblabTreatment takes effect on the
                // next read.
                weblabAssignment = createDefaultTreatment(weblab.getWeblabName(), weblab.getDefaultTreatment());
            }
        }
        return weblabAssignment;
    }

    // endregion

    // region Public interface

    public static boolean isMlsVsDcmTestEnabled() {
        return getWeblabTreatment(PlatformWeblabs.MLS_VS_DCM_TEST).getTreatment().equals("T1");
    }

    public static boolean isDWRMetricEnabled() {
        return getWeblabTreatment(PlatformWeblabs.WL_DWR_METRIC).getTreatment().equals(PlatformWeblabs.T1);
    }

    public static boolean isDWRCacheFixEnabled() {
        return getWeblabTreatment(PlatformWeblabs.WL_CACHE_DWR_UPDATE_FIX).getTreatment().equals(PlatformWeblabs.T1);
    }

    public static String getDefaultMetricPublisherTreatment() {
        return getWeblabTreatment(PlatformWeblabs.DEFAULT_METRIC_PUBLISH).getTreatment();
    }

    public static boolean isPeriodicMetricReportingDisabled() {
        final TreatmentAssignment treatmentAssignment = getWeblabTreatment(PlatformWeblabs.DCM_INTERVAL);
        String treatment = treatmentAssignment.getTreatment();
        return treatment.equals(PlatformWeblabs.C) || treatment.equals(PlatformWeblabs.C_CLIENT);
    }

    //Default 60min
    public static int getDCMIntervalInSeconds() {
        final TreatmentAssignment treatmentAssignment = getWeblabTreatment(PlatformWeblabs.DCM_INTERVAL);
        String treatment = treatmentAssignment.getTreatment();
        // Values in seconds; control or unknown treatments give 3600 (60 min), while T1 to T5 give
        // 1, 5, 15, 30 and 120 seconds.
        return PlatformWeblabs.T1.equals(treatment) ? 1 : PlatformWeblabs.T2.equals(treatment) ? 5 : PlatformWeblabs.T3.equals(treatment) ? 15
                : PlatformWeblabs.T4.equals(treatment) ? 30 : PlatformWeblabs.T5.equals(treatment) ? 120 : 60 * 60;
    }

    //Default 1min
    public static int getFilteringDurationInMinutes() {
        final TreatmentAssignment treatmentAssignment = getWeblabTreatment(PlatformWeblabs.CACHE_FILTERING_DURATION);
        String treatment = treatmentAssignment.getTreatment();
        // Minutes; T1 to T4 give 2, 3, 5 and 10, and any other treatment gives 1.
        return PlatformWeblabs.T1.equals(treatment) ? 2 : PlatformWeblabs.T2.equals(treatment) ? 3 : PlatformWeblabs.T3.equals(treatment) ? 5
                : PlatformWeblabs.T4.equals(treatment) ? 10 : 1;
    }

    public static int getRepositoryCacheDurationInDays() {
        final TreatmentAssignment treatmentAssignment = getWeblabTreatment(PlatformWeblabs.REPOSITORY_CACHE_DURATION);
        String treatment = treatmentAssignment.getTreatment();
        // Days; T1 to T5 give 25, 20, 15, 10 and 5, and any other treatment gives 30.
        return PlatformWeblabs.T1.equals(treatment) ? 25 : PlatformWeblabs.T2.equals(treatment) ? 20 : PlatformWeblabs.T3.equals(treatment) ? 15
                : PlatformWeblabs.T4.equals(treatment) ? 10 : PlatformWeblabs.T5.equals(treatment) ? 5 : 30;
    }


    // endregion

    // region private utilities

    /**
     * Generate a list of PlatformWeblabs TreatmentAssignments to trigger
     * Make sure that the treatments are not in cooling off period.
     *
     * @return A list of treatments to trigger after being filtered to remove
     * weblabs in the cooling off period or null
     */
    public static synchronized List<TreatmentAssignment> getTreatmentsToTrigger() {

        // Load current weblab treatments
        List<TreatmentAssignment> weblabsToTrigger = null;
        long currTime = Calendar.getInstance().getTimeInMillis();

        // Check if we are still in cooling off period
        if (Math.abs(currTime - lastTriggeredTime) < MIN_TRIGGER_INTERVAL_MILLIS) {
            // Return null as we are not ready to trigger
            return null;
        }

        // The timestamp advances even when nothing turns out to be triggerable, so the next
        // attempt waits another 10 minutes. The read and write happen under the class lock.
        lastTriggeredTime = currTime;

        // Get internal treatment assignments
        Collection<TreatmentAssignment> internalTreatmentAssignments = mInternalWeblabs.values();

        weblabsToTrigger = new ArrayList<TreatmentAssignment>();

        for (TreatmentAssignment treatmentAssignment : internalTreatmentAssignments) {
            if (canTrigger(treatmentAssignment)) {
                weblabsToTrigger.add(treatmentAssignment);
            }
        }

        // If there are no weblabs that need to be triggered, return null
        if (weblabsToTrigger.isEmpty()) {
            // Callers get null both while the 10-minute cooldown is running and when nothing can
            // trigger, never an empty list.
            weblabsToTrigger = null;
        }

        return weblabsToTrigger;
    }

    // Clear state
    public static void clear() {
        // Only the latest-assignment cache is cleared; update-once values and lastTriggeredTime
        // stay in place.
        mInternalWeblabs.clear();
    }

    private static boolean canTrigger(TreatmentAssignment treatmentAssignment) {
        // Locked assignments are never triggered, even if canTrigger() allows it.
        return treatmentAssignment != null && treatmentAssignment.canTrigger() && !treatmentAssignment.isLocked();
    }

    private static TreatmentAssignment createDefaultTreatment(String weblab, String value) {
        TreatmentAssignment treatmentAssignment = new TreatmentAssignment(weblab, value, "com.amazon.weblab.mobile.version.Default",
                new Date(0), new Date(0), false, Calendar.getInstance().getTimeInMillis());
        treatmentAssignment.setLocked(false);
        return treatmentAssignment;
    }

    // endregion

    static synchronized void resetLastTriggeredTime() {
        lastTriggeredTime = 0;
    }
}
