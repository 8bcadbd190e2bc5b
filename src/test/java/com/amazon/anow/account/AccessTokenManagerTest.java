package com.amazon.anow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccessTokenManagerTest {

    @After
    public void signOut() {
        SSO.setCurrentAccount(null);
    }

    @Test
    public void tokenIsTheAccountsKeptWithinItsIntervalAndDroppedOnSignOut() throws Exception {
        AccessTokenManager manager = AccessTokenManager.getInstance();
        assertTrue(manager.isTokenValid());

        SSO.setCurrentAccount("amzn1.account.A");
        String token = manager.getAccessTokenBlocking();
        assertTrue(token.startsWith("amzn1.account.A"));
        assertTrue(manager.isTokenValid());
        assertEquals(token, manager.getAccessTokenNonBlocking());

        org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofSeconds(871));
        assertFalse(manager.isTokenValid());
        assertNotEquals(token, manager.getAccessTokenBlocking());

        SSO.setCurrentAccount(null);
        assertNull(manager.getAccessTokenNonBlocking());
    }
}
