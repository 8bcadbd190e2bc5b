/*
 * Stand-in for the sign-in service's callback type.
 */
package com.amazon.identity.auth.device.api;

import android.os.Bundle;

public interface Callback {

    void onSuccess(Bundle result);

    void onError(Bundle error);
}
