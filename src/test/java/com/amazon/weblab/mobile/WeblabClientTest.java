/*
 * Runs the weblab client against a local back end. Each test names its own session, so records
 * from the shared back end can be told apart. The helper builds a client that registers one valid
 * weblab and one whose name contains a space; the context wrapper controls whether the app looks
 * debuggable. The tests cover an update and the local fallback for the bad name, locks that
 * override assignments, a trigger recorded only once, and the client refusing calls after a 429
 * until time has passed.
 */
package com.amazon.weblab.mobile;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;

import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.MobileWeblabTriggerResult;
import com.amazon.weblab.mobile.service.BasePathProvider;
import com.amazon.weblab.mobile.service.ThrottledServiceCallException;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.MobileWeblabOS;
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackEnd;
import backend.Weblabs;

@RunWith(RobolectricTestRunner.class)
public class WeblabClientTest {

    /**
     * The space makes this name fail validation, so its treatment is answered on the device.
     */
    private static final String BAD_NAME = "bad name";

    @Before
    public void pointTheServiceAtTheBackEnd() {
        // Before each test, the back end is started and its host and port become the service
        // authority the client calls.
        System.setProperty(BasePathProvider.AUTHORITY_PROPERTY, BackEnd.HOST + ":" + BackEnd.start().port());
    }

    /** A client registering ABC_1 (treatment C) and "bad name" (treatment C_LOCAL). */
    private static WeblabClientWithNameValidation client(String session, final boolean debuggable) {
        MobileWeblabClientAttributes attributes =
                new MobileWeblabClientAttributes("device-1", "anow", "1.0", MobileWeblabOS.ANDROID, "35");
        attributes.addWeblab("ABC_1", "C");
        attributes.addWeblab(BAD_NAME, "C_LOCAL");
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                ApplicationInfo info = new ApplicationInfo(super.getApplicationInfo());
                // Sets or clears FLAG_DEBUGGABLE on a copy of the application info, leaving the
                // real application untouched.
                info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE
                        : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
                return info;
            }
        };
        return new WeblabClientWithNameValidation(attributes, new MobileWeblabRuntimeConfiguration(
                new Interval(1, TimeUnit.HOURS), MobileWeblabServiceEndpoint.PROD, 1),
                session, "marketplace-1", "customer-1", context);
    }

    @Test
    public void validNamesUpdateFromTheBackEndAndABadNameIsAnsweredLocally() throws Exception {
        WeblabClientWithNameValidation client = client("session-update", false);

        assertTrue(client.update());

        // After the update, ABC_1 has the back end's assignment T1 in place of the registered C.
        assertEquals("T1", client.getWeblab("ABC_1").getTreatmentAssignment());
        IMobileWeblab bad = client.getWeblab(BAD_NAME);
        assertEquals("C_LOCAL", bad.getTreatmentAssignment());
        // Recording a trigger for the bad name fails, and the future wraps the
        // MobileWeblabException in an ExecutionException.
        ExecutionException failed = assertThrows(ExecutionException.class, () -> bad.recordTrigger().get());
        assertTrue(failed.getCause() instanceof MobileWeblabException);
        // In a debuggable app the bad name is refused when the client is built.
        assertThrows(IllegalArgumentException.class, () -> client("session-debuggable", true));
    }

    @Test
    public void aLockOverridesTheTreatmentUntilUnlocked() throws Exception {
        WeblabClientWithNameValidation client = client("session-lock", false);
        client.update();

        client.lockWeblab("ABC_1", "T2");
        client.lockWeblab(BAD_NAME, "T3");
        assertEquals("T2", client.getWeblab("ABC_1").getTreatmentAssignment());
        // A locked weblab's trigger is not sent to the back end and is reported as overridden
        // locally.
        assertEquals(MobileWeblabTriggerResult.OVERRIDDEN_LOCALLY,
                client.getWeblab("ABC_1").recordTrigger().get(10, TimeUnit.SECONDS));
        assertEquals("T3", client.getWeblab(BAD_NAME).getTreatmentAssignment());

        client.unlockWeblab("ABC_1");
        client.unlockWeblab(BAD_NAME);
        assertFalse(client.isWeblabLocked("ABC_1"));
        // Unlocking brings back T1 for ABC_1 and C_LOCAL for the bad name.
        assertEquals("T1", client.getWeblab("ABC_1").getTreatmentAssignment());
        assertEquals("C_LOCAL", client.getWeblab(BAD_NAME).getTreatmentAssignment());
    }

    @Test
    public void aTriggerIsRecordedOnceAndItsRepeatIsAnsweredFromTheFilterCache() throws Exception {
        WeblabClientWithNameValidation client = client("session-trigger", false);
        client.update();
        IMobileWeblab weblab = client.getWeblab("ABC_1");

        assertEquals(MobileWeblabTriggerResult.SUCCESSFUL, weblab.recordTrigger().get(10, TimeUnit.SECONDS));
        // The second trigger also reports success, but the back end records only one.
        assertEquals(MobileWeblabTriggerResult.SUCCESSFUL,
                weblab.getTreatmentAndRecordTrigger().getTriggerResult().get(10, TimeUnit.SECONDS));

        // The back end keeps triggers from every test, so only this session's records are counted.
        List<String> recorded = Weblabs.triggers().stream()
                .filter(t -> t.startsWith("session-trigger ")).collect(Collectors.toList());
        assertEquals(Collections.singletonList("session-trigger ABC_1 T1"), recorded);
    }

    @Test
    public void afterA429TheRateLimiterRefusesRequestsUntilItsTimeHasPassed() throws Exception {
        WeblabClientWithNameValidation client = client("session-throttled", false);

        // The back end answers the next request with 429.
        Weblabs.failNextWith(429);
        assertThrows(ThrottledServiceCallException.class, client::update);
        // The second update is refused by the rate policy itself, with the message given below.
        MobileWeblabException refused = assertThrows(MobileWeblabException.class, client::update);
        assertEquals("ThrottledRequestRatePolicy rejected the request", refused.getMessage());

        // Advancing the main looper's clock by 61 seconds is enough for the policy to allow an
        // update again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(client.update());
    }
}
