/*
 * Checks push-token registration against the test back end. A new FCM token is saved locally,
 * registers an install on the back end, and later tokens update that same install with higher
 * sequence numbers. Signing in, switching account and signing out each send the app info again
 * with the current bearer or none. Back-end answers arrive on other threads, so tests poll with
 * await and find the install through the id the app stored.
 */
package com.amazon.anow.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.anow.account.SSO;
import com.amazon.anow.push.fcm.FcmListenerService;
import com.amazon.anow.util.AppUtils;
import com.amazon.anow.util.DataStore;

import backend.BackEnd;
import backend.PushBackEnd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @After
    public void signOut() {
        // Account changes trigger updates, so an account left over from one test would add updates
        // to the next.
        SSO.setCurrentAccount(null);
    }

    /** Runs the main looper until the condition holds (the back end's answers come on other threads). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 15 seconds, failing with "timed out" rather than hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs callbacks posted to the main thread; the short sleep lets the back end's
            // threads make progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * Finds the back-end install whose id matches the one the app stored under
     * "applicationInstallId", or null while either side lacks it.
     */
    private static PushBackEnd.Install storedInstall() {
        for (PushBackEnd.Install install : PushBackEnd.installs()) {
            if (install.id.equals(DataStore.getString("applicationInstallId"))) {
                return install;
            }
        }
        return null;
    }

    @Test
    public void newTokenRegistersTheInstallUpdatesItAndSubscribesTheDefaultTopic() throws Exception {
        // Starts the back end and points the app's service URL at it before the service runs.
        DataStore.putString(AppUtils.SERVICE_URL_KEY, BackEnd.start().serviceUrl());
        SSO.setCurrentAccount("amzn1.account.P");
        FcmListenerService service = Robolectric.setupService(FcmListenerService.class);
        // Earlier tests can already have added installs to the back end, so counts are checked
        // relative to this size.
        int installs = PushBackEnd.installs().size();

        // An empty token stores nothing and registers no install.
        service.onNewToken("");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DataStore.getString("gcmRegistrationId"));
        assertEquals(installs, PushBackEnd.installs().size());

        service.onNewToken("token-1");
        assertEquals("token-1", DataStore.getString("gcmRegistrationId"));
        // Waits until the install exists and is subscribed to the default "AMZN_NOW_offer" topic.
        await(() -> storedInstall() != null && storedInstall().subscriptions.get("AMZN_NOW_offer"));
        PushBackEnd.Install install = storedInstall();
        assertEquals(installs + 1, PushBackEnd.installs().size());
        assertEquals("token-1", install.registeredPushToken);
        PushBackEnd.Update first = install.updates.get(0);
        // The bearer begins with the signed-in account id plus a dot; passing the value as the
        // message shows it if the check fails.
        assertTrue(first.authorization, first.authorization.startsWith("bearer amzn1.account.P."));
        assertEquals("token-1", first.pushToken);

        service.onNewToken("token-2");
        // The stored token changing is the signal that the second token was handled.
        await(() -> "token-2".equals(DataStore.getString("gcmRegistrationId")));
        List<PushBackEnd.Update> updates = install.updates;
        PushBackEnd.Update last = updates.get(updates.size() - 1);
        assertEquals("token-2", last.pushToken);
        // The update goes to the same install with a higher sequence number, and the install count
        // stays at one more than at the start.
        assertTrue(last.sequenceNumber > first.sequenceNumber);
        assertTrue(last.authorization.startsWith("bearer amzn1.account.P."));
        assertEquals(installs + 1, PushBackEnd.installs().size());
    }

    @Test
    public void tokenChangeBeforeTheFirstRegistrationStoresTheNewInstall() throws Exception {
        DataStore.putString(AppUtils.SERVICE_URL_KEY, BackEnd.start().serviceUrl());
        // A token stored with no install id makes the token change register a new install instead
        // of updating one.
        DataStore.putString("gcmRegistrationId", "token-0");
        Robolectric.setupService(FcmListenerService.class).onNewToken("token-1");

        await(() -> storedInstall() != null && !storedInstall().updates.isEmpty());
        // Nobody is signed in, so the first update carries no authorization.
        assertNull(storedInstall().updates.get(0).authorization);
    }

    @Test
    public void signInAccountChangeAndSignOutSendTheAppInfoAgainWithTheCurrentBearer() throws Exception {
        DataStore.putString(AppUtils.SERVICE_URL_KEY, BackEnd.start().serviceUrl());
        Robolectric.setupService(FcmListenerService.class).onNewToken("token-1");
        await(() -> storedInstall() != null && !storedInstall().updates.isEmpty());
        PushBackEnd.Install install = storedInstall();
        assertNull(install.updates.get(0).authorization);
        // Signed out, the install is not subscribed to the default topic.
        assertFalse(install.subscriptions.get("AMZN_NOW_offer"));

        SSO.setCurrentAccount("amzn1.account.P");
        // Signing in sends a second update and subscribes the default topic.
        await(() -> install.updates.size() > 1 && install.subscriptions.get("AMZN_NOW_offer"));
        assertTrue(install.updates.get(1).authorization.startsWith("bearer amzn1.account.P."));

        SSO.setCurrentAccount("amzn1.account.Q");
        await(() -> install.updates.size() > 2);
        assertTrue(install.updates.get(2).authorization.startsWith("bearer amzn1.account.Q."));

        SSO.setCurrentAccount(null);
        await(() -> install.updates.size() > 3);
        // After sign-out the fourth update carries no bearer.
        assertNull(install.updates.get(3).authorization);
    }
}
