/*
 * Stand-in for the sign-in service's token key names.
 */
package com.amazon.identity.auth.device.api;

public class TokenKeys {

    public static String getAccessTokenKeyForPackage(String packageName) {
        return "access_token." + packageName;
    }
}
