/*
 * Adapts the callback-style initialization listener to a coroutine: onInitialized resumes the
 * suspended caller with its result.
 */
package app.init

import com.draratix.android.sdk.core.DraraTixIf
import com.draratix.android.sdk.core.InitResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class InitResumeListener(
    private val continuation: Continuation<InitResult>,
) : DraraTixIf.DraraTixInitializationListener {
    override fun onInitialized(result: InitResult) {
        continuation.resume(result)
    }
}
