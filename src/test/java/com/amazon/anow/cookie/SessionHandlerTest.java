/*
 * Checks that the SessionHandler singleton tells its listeners about a session id only when it
 * differs from the last one it saw. The first call reports a null old id, and each change is
 * recorded as "old>new".
 */
package com.amazon.anow.cookie;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionHandlerTest {

    @Test
    public void listenersHearOfAChangedSessionIdOnly() {
        final List<String> heard = new ArrayList<>();
        SessionHandler handler = SessionHandler.getInstance();
        handler.addSessionListener(new SessionListener() {
            @Override
            public void onSessionChanged(String oldSessionId, String newSessionId) {
                heard.add(oldSessionId + ">" + newSessionId);
            }
        });

        handler.checkSessionChanged("s1");
        // The repeated "s1" must add nothing to heard.
        handler.checkSessionChanged("s1");
        handler.checkSessionChanged("s2");

        assertEquals("[null>s1, s1>s2]", heard.toString());
        // The handler keeps the newest id even after the repeated call.
        assertEquals("s2", handler.getSessionId());
    }
}
