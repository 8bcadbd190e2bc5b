/*
 * Checks that the install-referrer receiver stores the utm_source value from the "referrer" extra
 * under "referral_installation_source_tag". The first value stored is kept when later broadcasts
 * arrive. A referrer without utm_source stores "unknown_src", and a broadcast lacking the
 * INSTALL_REFERRER action stores nothing.
 */
package com.amazon.anow.mobileads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.anow.util.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazonReferralInstallationReceiverTest {

    private static final String INSTALL_REFERRER = "com.android.vending.INSTALL_REFERRER";

    private final Application app = RuntimeEnvironment.getApplication();

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before the
        // test reads the store.
        shadowOf(getMainLooper()).idle();
    }

    private static String storedSource() {
        return DataStore.getString("referral_installation_source_tag");
    }

    @Test
    public void theFirstSourceIsStoredAndKept() {
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source=abc&utm_medium=cpc"));
        // A second install broadcast with another source must not overwrite the first.
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_source=xyz"));

        // "abc" is kept; utm_medium and the later "xyz" are ignored.
        assertEquals("abc", storedSource());
    }

    @Test
    public void aReferrerWithoutSourceStoresTheDefault() {
        broadcast(new Intent(INSTALL_REFERRER).putExtra("referrer", "utm_medium=cpc"));

        assertEquals("unknown_src", storedSource());
    }

    @Test
    public void aBroadcastWithoutActionStoresNothing() {
        // An explicit intent reaches the receiver by class but carries no action, so its referrer
        // is ignored.
        broadcast(new Intent(app, AmazonReferralInstallationReceiver.class).putExtra("referrer", "utm_source=abc"));

        assertNull(storedSource());
    }
}
