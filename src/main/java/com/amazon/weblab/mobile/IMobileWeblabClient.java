package com.amazon.weblab.mobile;

import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;

import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * A weblab client: keeps the session, marketplace and customer, gets the registered weblabs'
 * treatments from the service and hands out the weblabs.
 */
public interface IMobileWeblabClient {

    /**
     * @param sessionId     the new session id, not empty.
     * @param marketplaceId the new marketplace id, not empty.
     * @throws IllegalArgumentException if either is null or empty.
     */
    void setSessionAndMarketplaceId(String sessionId, String marketplaceId) throws IllegalArgumentException;

    /**
     * @param sessionId the new session id, not empty.
     * @throws IllegalArgumentException if it is null or empty.
     */
    void setSessionId(String sessionId) throws IllegalArgumentException;

    /**
     * @param marketplaceId the new marketplace id, not empty.
     * @throws IllegalArgumentException if it is null or empty.
     */
    void setMarketplaceId(String marketplaceId) throws IllegalArgumentException;

    /**
     * @return the session id.
     */
    String getSession();

    /**
     * @return the marketplace id.
     */
    String getMarketplace();

    /**
     * @param directedId the customer's directed id, null or empty when signed out.
     */
    void setDirectedId(String directedId);

    /**
     * @return the customer's directed id.
     */
    String getDirectedId();

    /**
     * @return the client's attributes and registered weblabs.
     */
    IMobileWeblabClientAttributes getIMobileWeblabClientAttributes();

    /**
     * @return the client's runtime settings.
     */
    IMobileWeblabRuntimeConfiguration getIMobileWeblabRuntimeConfiguration();

    /**
     * Registers a weblab with the treatment it has until the service assigns one.
     *
     * @param weblabName the weblab's name.
     * @param treatment  its registered treatment.
     * @throws IllegalArgumentException          if either is null or empty.
     * @throws TooManyRegisteredWeblabsException if no more weblabs may be registered.
     */
    void addWeblab(String weblabName, String treatment) throws IllegalArgumentException, TooManyRegisteredWeblabsException;

    /**
     * Forgets, in the background, the treatments of weblabs that are no longer registered.
     *
     * @return true once done.
     * @throws RejectedExecutionException if the client can't take the task.
     */
    Future<Boolean> cleanUpUnregisteredWeblabs() throws RejectedExecutionException;

    /**
     * Gets the registered weblabs' treatments from the service in the background.
     *
     * @return the result of {@link #update()} once known.
     * @throws RejectedExecutionException if the client can't take the task.
     */
    Future<Boolean> updateAsync() throws RejectedExecutionException;

    /**
     * Gets the registered weblabs' treatments from the service.
     *
     * @return true when the treatments were updated.
     * @throws MobileWeblabException if the service call was refused or failed.
     */
    boolean update() throws MobileWeblabException;

    /**
     * @param weblabName a registered weblab's name.
     * @return the weblab with its current treatment.
     * @throws IllegalArgumentException if the name is null, empty or not registered.
     * @throws IllegalStateException    if the client can no longer hand out weblabs.
     */
    IMobileWeblab getWeblab(String weblabName) throws IllegalArgumentException, IllegalStateException;

    /**
     * Makes a weblab answer the given treatment, whatever the service says, until unlocked.
     *
     * @param weblabName the weblab's name.
     * @param treatment  the treatment to lock it to.
     * @throws IllegalStateException    if the client can no longer lock weblabs.
     * @throws IllegalArgumentException if either is null or empty.
     */
    void lockWeblab(String weblabName, String treatment) throws IllegalStateException, IllegalArgumentException;

    /**
     * @param weblabName the weblab to give back its own treatment.
     */
    void unlockWeblab(String weblabName);

    /**
     * @param weblabName the weblab's name.
     * @return true if the weblab is locked.
     */
    boolean isWeblabLocked(String weblabName);
}
