/*
 * Stand-in for the push back end's app-state service interface (install registration and
 * updates).
 */
package com.amazon.mobilepushfrontend.appstate.external.api;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;

public interface MobilePushFrontendExternalAppStateService {

    void registerApplicationInstallAsync(RegisterApplicationInstallRequest request, ResultHandler handler);

    void updateApplicationInstallAsync(UpdateApplicationInstallRequest request, ResultHandler handler);
}
