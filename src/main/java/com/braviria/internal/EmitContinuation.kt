// ContinuationImpl is internal to the Kotlin standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation for a suspended FilteringCollector.emit call; label and result carry its progress
 * between suspensions.
 */
internal class EmitContinuation(
    private val owner: FilteringCollector,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Result<Any?> = Result.success(null)
    var label = 0
    /**
     * On resume, stores the result, sets label's top bit and re-enters emit with null for the
     * value.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.emit(null, this)
    }
}
