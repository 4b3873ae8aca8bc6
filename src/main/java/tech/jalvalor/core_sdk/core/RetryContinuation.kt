/*
 * Holds resumption state for ConfigRepository.deleteInAppBids: each resume stores the result,
 * marks label, and calls deleteInAppBids on owner again with this continuation.
 */
package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class RetryContinuation(
    val owner: ConfigRepository,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any {
        this.result = result
        // the sign bit marks a resumed call
        this.label = label or Int.MIN_VALUE
        return owner.deleteInAppBids(this)
    }
}
