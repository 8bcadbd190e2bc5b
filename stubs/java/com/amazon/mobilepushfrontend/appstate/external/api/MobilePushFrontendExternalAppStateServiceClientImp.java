/*
 * Stand-in for the push back end's app-state service client: registers an install (the answer
 * holds its new id) and sends its updates, each to <endpoint><operation>.
 */
package com.amazon.mobilepushfrontend.appstate.external.api;

import com.amazon.CoralAndroidClient.ClientBase;
import com.amazon.KiangService.RegisterApplicationInstallResponse;
import com.amazon.mobilepushfrontendappstateexternal.RegisterApplicationInstallRequest;
import com.amazon.mobilepushfrontendappstateexternal.UpdateApplicationInstallRequest;

public class MobilePushFrontendExternalAppStateServiceClientImp extends ClientBase
        implements MobilePushFrontendExternalAppStateService {

    @Override
    public void registerApplicationInstallAsync(RegisterApplicationInstallRequest request, ResultHandler handler) {
        callAsync("RegisterApplicationInstall", request, RegisterApplicationInstallResponse.class, handler);
    }

    @Override
    public void updateApplicationInstallAsync(UpdateApplicationInstallRequest request, ResultHandler handler) {
        callAsync("UpdateApplicationInstall", request, ClientOutput.class, handler);
    }
}
