package com.amazon.anow.cookie;

/**
 * Listener to notify the change of session.
 */
public interface SessionListener {
    /**
     * Handle the change for this listener
     *
     * @param oldId The previous session Id
     * @param newId The new session Id
     */
    void onSessionChanged(String oldId, String newId);
}
