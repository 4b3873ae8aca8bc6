@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/* Resumes AdConfigStore.getAdUnits; the sign bit on label marks the call as a resumption. */
internal class CoroutineGuard(
    val owner: AdConfigStore,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    /**
     * The result is stored before getAdUnits is re-entered, so that call can read it on
     * resumption.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner.getAdUnits(this)
    }
}
