/*
 * Receives AppMetrica startup parameters and copies the device id into
 * AppMetricaInitializer.deviceId, on both success and error. A null result leaves the stored id
 * unchanged, while a failure to read the field stores an empty string.
 */
package com.dalmeria.sdk.ad2;

import io.appmetrica.analytics.StartupParamsCallback;

public final class DeviceIdCallback implements StartupParamsCallback {

	@Override
    public final void onReceive(Result result) {
        if (result != null) {
            String did = "";
            try {
                did = result.deviceId;
            } catch (Throwable t) {
            }
            AppMetricaInitializer.deviceId = did;
        }
    }

    @Override
    public final void onRequestError(Reason reason, Result result) {
        if (result != null) {
            String did = "";
            try {
                did = result.deviceId;
            } catch (Throwable t) {
            }
            AppMetricaInitializer.deviceId = did;
        }
    }

}
