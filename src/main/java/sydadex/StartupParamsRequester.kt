/*
 * Suspends until AppMetrica answers a startup-params request, returning the result or throwing the
 * exception from StartupParamsContinuation.
 */
package sydadex

import android.content.Context
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.StartupParamsCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

object StartupParamsRequester {
    suspend fun requestStartupParams(context: Context): StartupParamsCallback.Result {
        // Asks for the UUID, the device ID and its hash; DeviceAmidProvider then reads only
        // deviceId.
        return suspendCancellableCoroutine { continuation: CancellableContinuation<StartupParamsCallback.Result> ->
            AppMetrica.requestStartupParams(context,
                StartupParamsContinuation(continuation),
                listOf("appmetrica_uuid", "appmetrica_device_id", "appmetrica_device_id_hash")
            )
        }
    }
}
