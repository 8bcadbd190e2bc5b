package com.amazon.weblab.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.weblab.mobile.metrics.MobileWeblabMetricTask;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;

/**
 * <h1>Wrapper for {@link WeblabClientBase}, which provides name validation for
 * registered weblabs.</h1>
 *
 * <h2>Implementation details:</h2>
 *
 * <p>
 * This client intercepts addWeblab calls from users and checks if the weblab
 * name received is matching the valid format (
 * {@link #isWeblabNameValid(String)}). <br>
 * If the name is valid, it is passed on to the delegate client. If not, the
 * delegate client is not notified.
 * </p>
 *
 * <p>
 * When constructing this client, the mobileWeblabClientAttributes object is
 * kept to reference the original weblabs the user registered and a filtered
 * subset of weblabs is passed to the delegate client, where only valid weblabs
 * remain. <br>
 * The invalid ones are also added in a map with their names as keys and a dummy
 * value for their treatment, which is modified using {@link #lockWeblab(String, String)}
 * ,{@link #unlockWeblab(String)} and {@link #isWeblabLocked(String)}.<br>
 * When returning IMobileWeblab objects, this client intercepts all calls to
 * getWeblab(weblabName) and, if weblabName is in the invalid weblabs map, an
 * internal weblab object is returned. Otherwise calls are delegated.<br>
 * When triggering invalid weblabs
 * {@link #getInvalidWeblabTreatment(String)} acts like an override for those
 * weblabs' treatments and are valid respectively to the current state of their
 * lock.<br>
 * Examples:<br>
 * * if invalid weblab was not locked, the original treatment is returned<br>
 * * if it was locked, the locking treatment is returned
 * </p>
 *
 * @see WeblabClientBase
 * @see MobileWeblabClientAttributes#addWeblab(String, String)
 */
final class WeblabClientWithNameValidation implements IMobileWeblabClient {

    // region Member fields

    private static final Pattern WEBLAB_NAME_PATTERN = Pattern.compile("^([A-Z0-9]+_)+[0-9]+$");

    private static final String NO_WEBLAB_LOCK = "";
    private final boolean mIsDebuggable;
    private final MobileWeblabClientAttributes mInitialAttributes;

    protected final IMobileWeblabClient mClient;

    /**
     * Stores weblabs that did not have a valid name. The values represent the
     * kept locking treatment or an empty string if not locked. When the
     * addWeblab call is received from the constructor, the delegate client is
     * not notified, but only this map is modified. getWeblab returns the object
     * constructed by the internal map.
     *
     * @see #NO_WEBLAB_LOCK
     * @see #addWeblab(String, String)
     * @see #getWeblab(String)
     */
    private ConcurrentHashMap<String, String> mInvalidWeblabsAndTheirLock;

    // endregion

    // region Constructor and Utilities

    /**
     * Creates an instance of IMobileWeblabClient with repository and runtime
     * configuration attributes. Saves the mInitialAttributes object to keep track of the
     * weblabs the user intended to register
     * {@link WeblabClientWithNameValidation#createFilteredAttributes}
     *
     * @param mobileWeblabClientAttributes the client attributes.
     * @param runtimeConfiguration         different WeblabClient modifiers.
     * @param sessionId                    Session id.
     * @param marketplaceId                Market place id.
     * @param directedId                   Directed id.
     * @param context                      the context mClient want to used.
     * @throws IllegalArgumentException     when client attributes or context is null,
     *                                      or a weblab name is invalid in a debuggable app.
     */
    WeblabClientWithNameValidation(final MobileWeblabClientAttributes mobileWeblabClientAttributes, final IMobileWeblabRuntimeConfiguration runtimeConfiguration, final String sessionId, final String marketplaceId, final String directedId, final Context context) {

        // Created before the argument checks because the constructor's own filtering step
        // registers invalid names into this map before the delegate exists.
        mInvalidWeblabsAndTheirLock = new ConcurrentHashMap<>();

        if (mobileWeblabClientAttributes == null) {
            throw new IllegalArgumentException("Client attributes is null");
        }
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        mInitialAttributes = mobileWeblabClientAttributes;
        // Decides once, for the lifetime of this client, whether an invalid name throws or is only
        // logged as a metric.
        mIsDebuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // Must run after mIsDebuggable and mInitialAttributes are set, since validation reads
        // both; in a debuggable app the first invalid initial weblab aborts construction with
        // IllegalArgumentException.
        Map<String, String> validWeblabs = filterInvalidFormatWeblabsAndAddInInvalidList();
        MobileWeblabClientAttributes filteredAttributes = createFilteredAttributes(validWeblabs, mInitialAttributes);
        // The delegate only ever sees weblabs with valid names; invalid ones stay in
        // mInitialAttributes and the invalid map.
        mClient = new WeblabClientBase(filteredAttributes, runtimeConfiguration, sessionId, marketplaceId, directedId, context);
    }

    /**
     * @see IMobileWeblabClient#setSessionAndMarketplaceId(String, String)
     */
    @Override
    public void setSessionAndMarketplaceId(String sessionId, String marketplaceId) throws IllegalArgumentException {
        mClient.setSessionAndMarketplaceId(sessionId, marketplaceId);
    }

    /**
     * @see IMobileWeblabClient#setSessionId(String)
     */
    @Override
    public void setSessionId(String sessionId) throws IllegalArgumentException {
        mClient.setSessionId(sessionId);
    }

    /**
     * @see IMobileWeblabClient#setMarketplaceId(String)
     */
    @Override
    public void setMarketplaceId(String marketplaceId) throws IllegalArgumentException {
        mClient.setMarketplaceId(marketplaceId);
    }

    /**
     * @see IMobileWeblabClient#getSession()
     */
    @Override
    public String getSession() {
        return mClient.getSession();
    }

    /**
     * @see IMobileWeblabClient#getMarketplace()
     */
    @Override
    public String getMarketplace() {
        return mClient.getMarketplace();
    }

    /**
     * @see IMobileWeblabClient#setDirectedId(String)
     */
    @Override
    public void setDirectedId(String directedId) {
        mClient.setDirectedId(directedId);
    }

    /**
     * @see IMobileWeblabClient#getDirectedId()
     */
    @Override
    public String getDirectedId() {
        return mClient.getDirectedId();
    }

    /**
     * @see IMobileWeblabClient#getIMobileWeblabClientAttributes()
     */
    @Override
    public IMobileWeblabClientAttributes getIMobileWeblabClientAttributes() {
        // Returns the unfiltered attributes, so callers see every weblab they registered,
        // including those with invalid names that the delegate never received.
        return mInitialAttributes;
    }


    @Override
    public IMobileWeblabRuntimeConfiguration getIMobileWeblabRuntimeConfiguration() {
        return mClient.getIMobileWeblabRuntimeConfiguration();
    }

    /**
     * Checks if the name of the weblab is valid (see {@link
     * #isWeblabNameValid(String)}) and
     * calls addWeblab on the delegate client if the name is valid.<br>
     * In all cases, it calls the addWeblab for the original attributes to keep
     * the
     * track of the weblabs the user intended to register.
     *
     * @see IMobileWeblabClient#addWeblab(String, String)
     */
    @Override
    public void addWeblab(final String weblabName, final String treatment) throws IllegalArgumentException, TooManyRegisteredWeblabsException {
        // Recorded in the initial attributes before validation, so an invalid name still keeps its
        // treatment for getInvalidWeblabTreatment; in a debuggable app validation then throws, but
        // this entry stays.
        mInitialAttributes.addWeblab(weblabName, treatment);
        boolean validName = isWeblabNameValidAndSetupInvalidWeblabIfNecessary(weblabName);
        if (validName) {
            mClient.addWeblab(weblabName, treatment);
        }
    }

    /**
     * @see IMobileWeblabClient#cleanUpUnregisteredWeblabs()
     */
    @Override
    public Future<Boolean> cleanUpUnregisteredWeblabs() throws RejectedExecutionException {
        return mClient.cleanUpUnregisteredWeblabs();
    }

    /**
     * @see IMobileWeblabClient#update()
     */
    @Override
    public boolean update() throws MobileWeblabException {
        return mClient.update();
    }

    /**
     * @see IMobileWeblabClient#updateAsync()
     */
    @Override
    public Future<Boolean> updateAsync() throws RejectedExecutionException {
        return mClient.updateAsync();
    }

    /**
     * Looks for the weblabName in the {@link #mInvalidWeblabsAndTheirLock} map to
     * know if the weblab is valid or not.<br>
     * If the weblab has a valid name, the getWeblab call is delegated. Otherwise
     * returns
     * an instance of an anonymous internal class which returns the name and
     * treatment
     * assignment of the parameter weblabName for the zero argument methods and a
     * failed
     * future for recordTrigger().
     *
     * @param weblabName name of the weblab
     * @return {@link IMobileWeblab} get IMobileWeblab instance.
     * @throws IllegalArgumentException when weblab name is empty or null.
     * @throws IllegalStateException    when weblabClient is closed.
     * @see IMobileWeblabClient#getWeblab(String)
     */
    @Override
    public IMobileWeblab getWeblab(String weblabName) throws IllegalArgumentException, IllegalStateException {
        // Membership in the invalid map decides the branch; a name never registered is passed to
        // the delegate, which handles null or empty names.
        return weblabName != null && mInvalidWeblabsAndTheirLock.containsKey(weblabName) ? new IMobileWeblab() { //return internal IMobileWeblab
            /**
             * Failed future initialized with a message indicating that the user
             * attempted a trigger from a weblab that has an invalid format for its name.
             */
            private Future<MobileWeblabTriggerResult> resultFuture = new MobileWeblabFailedImmediateFuture<>(new MobileWeblabException("Weblab " + weblabName + " does not have a valid name"));

            /**
             * @return Name of the weblab.
             * @see IMobileWeblab#getName()
             */
            @Override
            public String getName() {
                return weblabName;
            }

            /**
             * Returns a failed future with a message indicating that the user
             * attempted a trigger from a weblab that has an invalid format for its
             * name.
             *
             * @return a failed future with a message indicating that the user
             * attempted a trigger from a weblab that has an invalid
             * format for its name.
             * @see IMobileWeblab#recordTrigger()
             */
            @Override
            public Future<MobileWeblabTriggerResult> recordTrigger() throws RejectedExecutionException {
                return resultFuture;
            }

            /**
             * Uses the name of the weblab to decide what to return.<br>
             * If the weblab is not locked, the treatment which the user used to add it's
             * weblab is returned.<br>
             * If it is locked, the locked treatment is returned, instead of the one added
             * to
             * the addWeblab call of the user.
             *
             * @return getInvalidWeblabTreatment.
             * @see IMobileWeblab#getTreatmentAssignment()
             */
            @Override
            public String getTreatmentAssignment() {
                return getInvalidWeblabTreatment(weblabName);
            }

            /**
             * Returns a failed future and one of the treatments
             * {@link #getTreatmentAssignment()} for an invalid weblab treatment will
             * return.
             *
             * @return getInvalidWeblabTreatment.
             * @see IMobileWeblab#getTreatmentAndRecordTrigger()
             */
            @Override
            public IMobileWeblabTreatmentAndTriggerResult getTreatmentAndRecordTrigger()
            throws RejectedExecutionException {
                return new MobileWeblabTreatmentAndTriggerResult(getInvalidWeblabTreatment(weblabName), resultFuture);
            }
        } : mClient.getWeblab(weblabName);
    }

    /**
     * Looks up the invalid weblabs map. If the weblab is in the map, its lock
     * is updated respectively to the treatment given. If the weblabName is not in
     * the
     * map {@link #mClient} is notified.
     *
     * @param weblabName name of the weblab.
     * @throws IllegalStateException    when thrown by the delegate client.
     * @throws IllegalArgumentException when thrown by the delegate client.
     * @see IMobileWeblabClient#lockWeblab(String, String)
     */
    @Override
    public void lockWeblab(final String weblabName, final String treatment) throws IllegalStateException, IllegalArgumentException {
        if (weblabName != null && mInvalidWeblabsAndTheirLock.containsKey(weblabName)) {
            // A null or empty treatment is ignored for invalid weblabs instead of being stored,
            // because the empty string means "not locked" and would silently unlock.
            if (treatment != null && !treatment.isEmpty()) {
                mInvalidWeblabsAndTheirLock.put(weblabName, treatment);
            }
        } else {
            mClient.lockWeblab(weblabName, treatment);
        }
    }

    /**
     * Looks up the invalid weblabs map. If the weblab is in the map, its lock
     * is
     * removed. If the weblabName is not in the
     * map, {@link #mClient} is notified.
     *
     * @param weblabName name of the weblab.
     * @see IMobileWeblabClient#unlockWeblab(String)
     */
    @Override
    public void unlockWeblab(final String weblabName) {
        if (weblabName != null && mInvalidWeblabsAndTheirLock.containsKey(weblabName)) {
            // Storing the empty string (NO_WEBLAB_LOCK) marks the weblab as unlocked; entries are
            // never removed, so the weblab stays on the invalid path.
            mInvalidWeblabsAndTheirLock.put(weblabName, "");
        } else {
            mClient.unlockWeblab(weblabName);
        }
    }

    /**
     * Looks up the invalid weblabs map to know if the requested weblab is
     * locked.
     * Returns true if the weblab does not have the default value for its lock.
     * Default value is {@link #NO_WEBLAB_LOCK}
     *
     * @param weblabName name of the weblab.
     * @see IMobileWeblabClient#isWeblabLocked(String)
     */
    @Override
    public boolean isWeblabLocked(String weblabName) {
        // The get cannot return null here because entries are only ever added, never removed, and
        // no null value is ever stored.
        return (weblabName != null && mInvalidWeblabsAndTheirLock.containsKey(weblabName)) ? !mInvalidWeblabsAndTheirLock.get(weblabName).equals(NO_WEBLAB_LOCK) : mClient.isWeblabLocked(weblabName);
    }

    /**
     * Creates a filtered object with only the valid weblabs.
     *
     * @param validWeblabs      a map containing only valid weblabs.
     * @param initialAttributes the instance of mobileWeblabClientAttributes passed to this
     *                          client's constructor.
     * @return A new MobileWeblabClientAttributes with the same attributes as
     * mobileWeblabClientAttributes with the filtered weblabs map.
     */
    private MobileWeblabClientAttributes createFilteredAttributes(Map<String, String> validWeblabs, MobileWeblabClientAttributes initialAttributes) {
        // Copies every other attribute unchanged so the delegate differs from the caller's
        // attributes only in its weblab map.
        return new MobileWeblabClientAttributes(initialAttributes.getIdentifier(), initialAttributes.getApplicationName(), initialAttributes.getApplicationVersion(), initialAttributes.getOSName(), initialAttributes.getOSVersion(), initialAttributes.getClientAttributes(), initialAttributes.getStage(), validWeblabs);
    }

    /**
     * Creates a map with the valid weblabs to be used to initialize the
     * {@link #mClient}
     *
     * @return Filtered map with only the weblabs with valid names.
     * @see IMobileWeblabClientAttributes#getWeblabs()
     * @see #createFilteredAttributes
     */
    private Map<String, String> filterInvalidFormatWeblabsAndAddInInvalidList() {
        Map<String, String> filteredWeblabs = new HashMap<>();
        Map<String, String> unfilteredWeblabs = mInitialAttributes.getWeblabs();
        for (Map.Entry<String, String> entry : unfilteredWeblabs.entrySet()) {
            // Validation has a side effect: each invalid key is inserted into the invalid map as
            // it is met.
            if (isWeblabNameValidAndSetupInvalidWeblabIfNecessary(entry.getKey())) {
                filteredWeblabs.put(entry.getKey(), entry.getValue());
            }
        }
        return filteredWeblabs;
    }

    /**
     * Checks if the weblab name is valid and adds the weblab to the invalid
     * weblabs map with no lock value ({@link #NO_WEBLAB_LOCK} ) if the name is
     * invalid.
     *
     * @param weblabName name of the weblab.
     * @return true if the weblabName is valid, false otherwise.
     */
    private boolean isWeblabNameValidAndSetupInvalidWeblabIfNecessary(String weblabName) {
        boolean isValid = isWeblabNameValid(weblabName);
        if (!isValid) {
            // putIfAbsent keeps an existing lock when an invalid name is added a second time.
            mInvalidWeblabsAndTheirLock.putIfAbsent(weblabName, NO_WEBLAB_LOCK);
        }
        return isValid;
    }

    /**
     * Looks for invalidWeblab's lock in {@link #mInvalidWeblabsAndTheirLock}. If
     * it's not the {@link #NO_WEBLAB_LOCK}, it returns the locked treatment.
     * Otherwise, it looks for the invalidWeblab's initial treatment in {@link
     * #mInitialAttributes}
     *
     * @param invalidWeblab the name of the invalid weblab.
     * @return the locked treatment or the initially added treatment for the
     * invalidWeblab.
     */
    private String getInvalidWeblabTreatment(String invalidWeblab) {
        String value = mInvalidWeblabsAndTheirLock.get(invalidWeblab);
        // An unlocked invalid weblab falls back to the treatment from registration, which may be
        // null if no value was stored for that name.
        if (value.equals(NO_WEBLAB_LOCK)) {
            value = mInitialAttributes.getWeblabs().get(invalidWeblab);
        }
        return value;
    }

    /**
     * Checks if name of the weblab matches the Weblab name pattern and if its
     * length is less or equal than 100 characters.
     * Throws {@link IllegalArgumentException} if weblabName is not valid and this
     * WeblabClient is Debuggable; otherwise logs an error metric for an invalid name.
     *
     * @param weblabName The name of the weblab.
     * @return false if validation fails, true otherwise.
     */
    private boolean isWeblabNameValid(String weblabName) {
        boolean isValid = true;

        // The length check runs before the regex, so names over 100 characters are rejected
        // without matching; a null name throws NullPointerException here.
        if (weblabName.length() <=100) {
            isValid = true;
        } else {
            isValid = false;
        }

        // The pattern needs one or more groups of uppercase letters or digits, each followed by an
        // underscore, and then a numeric tail, for example "ABC_DEF_123"; "abc_1" and "ABC" fail.
        if (isValid && WEBLAB_NAME_PATTERN.matcher(weblabName).matches()) {
            isValid = true;
        } else {
            isValid = false;
        }

        // Debuggable apps fail fast, while other apps only log a metric and keep the weblab on the
        // local invalid path.
        if (!isValid && isDebuggable()) {
            throw new IllegalArgumentException(weblabName + " is not valid");
        }

        if (!isValid) {
            MobileWeblabMetricTask.logErrorMetric("WeblabRegistrationInvalidFormat", "Weblab " + weblabName + " is not valid", mInitialAttributes.getIdentifier());
        }
        return isValid;
    }

    /**
     * Returns the value of mIsDebuggable
     *
     * @return mIsDebuggable value.
     */
    private boolean isDebuggable() {
        return mIsDebuggable;
    }
    // endregion
}
