/*
 * Stand-in for the sign-in service's token store: it makes a new access token for the account on
 * each fetch, and answers in the bundle field "value_key".
 */
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

import java.util.UUID;

public class TokenManagement {

    public TokenManagement(Context context) {
    }

    public MAPFuture<Bundle> getToken(String directedId, String tokenKey, Bundle options, Callback callback) {
        final Bundle result = new Bundle();
        result.putString("value_key", directedId + "." + UUID.randomUUID());
        if (callback != null) {
            callback.onSuccess(result);
        }
        return new MAPFuture<Bundle>() {
            @Override
            public Bundle get() {
                return result;
            }
        };
    }
}
