/*
 * Checks that the AccessTokenManager singleton fetches a token in the background once SSO reports
 * an account, treats it as invalid after the Robolectric clock moves 871 seconds ahead, then
 * fetches a different one, and returns null after sign-out. The @After sign-out keeps the shared
 * singleton's account from carrying over into other tests.
 */
package com.amazon.anow.account;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenManagerTest {

    private final AccessTokenManager manager = AccessTokenManager.getInstance();

    @After
    public void signOut() {
        SSO.setCurrentAccount(null);
    }

    /** Waits for the background fetch to bring a token other than the given one. */
    private String tokenOtherThan(String old) throws InterruptedException {
        // Polls 200 times at 10 ms, about two seconds; on timeout it returns null, so the
        // assertions that follow fail.
        for (int i = 0; i < 200; i++) {
            String token = manager.getAccessTokenNonBlocking();
            if (token != null && !token.equals(old)) {
                return token;
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void tokenIsFetchedOnSignInKeptWithinItsIntervalAndDroppedOnSignOut() throws Exception {
        // With nobody signed in, isTokenValid already reports true.
        assertTrue(manager.isTokenValid());

        SSO.setCurrentAccount("amzn1.account.A");
        String token = tokenOtherThan(null);
        // The token starting with the account id ties it to the account that was just set.
        assertTrue(token.startsWith("amzn1.account.A"));
        assertTrue(manager.isTokenValid());

        // Only the emulated clock moves; the test does not actually wait.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(871));
        assertFalse(manager.isTokenValid());
        String refreshed = tokenOtherThan(token);
        assertNotNull(refreshed);
        assertNotEquals(token, refreshed);

        SSO.setCurrentAccount(null);
        assertNull(manager.getAccessTokenNonBlocking());
    }
}
