package com.amazon.weblab.mobile.model;

/**
 * The session and marketplace a weblab request is made in.
 */
public class SessionInfo {

    /**
     * Both ids are set once; the client swaps in a whole new SessionInfo, so the pair always comes
     * from one call.
     */
    private final String mSessionId;
    private final String mMarketplaceId;

    /**
     * @param sessionId     the session id.
     * @param marketplaceId the marketplace id.
     */
    public SessionInfo(String sessionId, String marketplaceId) {
        mSessionId = sessionId;
        mMarketplaceId = marketplaceId;
    }

    /**
     * @return the session id.
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * @return the marketplace id.
     */
    public String getMarketplaceId() {
        return mMarketplaceId;
    }
}
