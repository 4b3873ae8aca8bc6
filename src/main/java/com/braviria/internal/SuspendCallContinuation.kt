/*
 * Holds suspend state for AdCacheManager.prefetchIfStale: when resumed, it saves the result and
 * calls that method again, passing itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.braviria.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendCallContinuation(
    private val owner: AdCacheManager,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    var savedOwner: AdCacheManager? = null

    var result: Any? = null

    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the top bit while keeping the low bits, so label 1 becomes -2147483647.
        this.label = this.label or Int.MIN_VALUE
        return this.owner.prefetchIfStale(this)
    }
}
