/*
 * Connects AppMetrica's startup-params callback to a suspended coroutine: a result resumes it with
 * success, and a null result or a request error resumes it with an IllegalStateException.
 */
package sydadex

import io.appmetrica.analytics.StartupParamsCallback
import kotlinx.coroutines.CancellableContinuation

class StartupParamsContinuation(private val continuation: CancellableContinuation<StartupParamsCallback.Result>) : StartupParamsCallback {
    override fun onReceive(result: StartupParamsCallback.Result?) {
        // Callbacks that come after the coroutine has been cancelled or resumed are ignored.
        if (continuation.isActive) {
            if (result != null) {
                continuation.resumeWith(kotlin.Result.success(result))
                return
            }
            // A success call with no result counts as a failure, so the caller never receives
            // null.
            continuation.resumeWith(kotlin.Result.failure(IllegalStateException("AppMetrica#requestStartupParams success with null result")))
        }
    }

    override fun onRequestError(reason: StartupParamsCallback.Reason, result: StartupParamsCallback.Result?) {
        if (continuation.isActive) {
            continuation.resumeWith(kotlin.Result.failure(IllegalStateException("AppMetrica#requestStartupParams failed, cause: " + reason)))
        }
    }
}
