/*
 * Checks the limits MobileWeblabClientAttributes enforces. Five client attributes are accepted and
 * a sixth throws IllegalStateException, leaving the count at five. An app version such as
 * "1.0-debug" or an OS version ending in a dot is rejected by the constructor.
 */
package com.amazon.weblab.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class MobileWeblabClientAttributesTest {

    @Test
    public void aSixthClientAttributeAndMalformedVersionsAreRefused() {
        MobileWeblabClientAttributes attributes =
                new MobileWeblabClientAttributes("device-1", "anow", "1.0", MobileWeblabOS.ANDROID, "35");
        for (int i = 1; i <= 5; i++) {
            attributes.addClientAttribute("key" + i, "value" + i);
        }
        assertThrows(IllegalStateException.class, () -> attributes.addClientAttribute("key6", "value6"));
        assertEquals(5, attributes.getClientAttributes().size());

        assertThrows(IllegalArgumentException.class, () ->
                new MobileWeblabClientAttributes("device-1", "anow", "1.0-debug", MobileWeblabOS.ANDROID, "35"));
        assertThrows(IllegalArgumentException.class, () ->
                new MobileWeblabClientAttributes("device-1", "anow", "1.0", MobileWeblabOS.ANDROID, "35."));
    }
}
