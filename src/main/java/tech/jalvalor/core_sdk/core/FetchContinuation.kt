/*
 * Holds resumption state for the suspending DeviceAdUtils.getAdId: each resume stores the result,
 * marks label, and calls getAdId again with a null first argument and this continuation.
 */
package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class FetchContinuation(completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any {
        this.result = result
        // the sign bit marks a resumed call
        this.label = this.label or Int.MIN_VALUE
        return DeviceAdUtils.getAdId(null, this)
    }
}
