// ContinuationImpl and Result.value are internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the last resumed value and the label for CoreTask.execute across suspensions.
 */
class CoreTaskExecuteContinuation(
    @JvmField val owner: CoreTask,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Stores the resumed value or failure for execute to read.
        this.result = result.value
        // Marks the continuation as resumed before re-entering the suspend method.
        label = label or Int.MIN_VALUE
        return owner.execute(this)
    }
}
