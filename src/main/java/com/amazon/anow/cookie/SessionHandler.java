package com.amazon.anow.cookie;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Manager to handle session changes.
 */
public class SessionHandler {
    private static SessionHandler mSessionHandler;
    private final CopyOnWriteArrayList<SessionListener> mListeners;
    private String mSessionId;

    /**
     * Created on first use. The method is synchronized so that two threads making the first call
     * still build only one instance.
     */
    public static synchronized SessionHandler getInstance() {
        if (mSessionHandler == null) {
            mSessionHandler = new SessionHandler();
        }
        return mSessionHandler;
    }

    private SessionHandler() {
        mListeners = new CopyOnWriteArrayList<>();
    }

    public void addSessionListener(SessionListener listener) {
        mListeners.add(listener);
    }

    /**
     * Notify all the listeners with the old and new sessionId when the session has changed.
     *
     * @param oldSessionId The session Id being transitioned from.
     * @param newSessionId The session Id being transitioned to.
     */
    private void notifySessionListeners(final String oldSessionId, final String newSessionId) {
        // The list is copy-on-write, so a listener added while this loop runs does not disturb it.
        for (SessionListener listener : mListeners) {
            listener.onSessionChanged(oldSessionId, newSessionId);
        }
    }

    public void checkSessionChanged(String sessionId) {
        // TextUtils.equals counts two nulls as equal. Repeating the current id, or passing null
        // while none is stored, notifies no one.
        if (!TextUtils.equals(sessionId, mSessionId)) {
            // Listeners run before mSessionId changes, so getSessionId inside a listener still
            // returns the old id.
            notifySessionListeners(mSessionId, sessionId);
            mSessionId = sessionId;
        }
    }

    public String getSessionId() {
        // Callers get an empty string, never null, before any session is recorded.
        return mSessionId == null ? "" : mSessionId;
    }
}
