/*
 * Holds resume state for JsonSource.parseJson. When resumed, it saves the result, sets the label's
 * sign bit while keeping its low bits (label 1 becomes 0x80000001), and re-enters parseJson with
 * itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation2(
    private val owner: JsonSource, completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or Int.MIN_VALUE
        return owner.parseJson(this)
    }
}
