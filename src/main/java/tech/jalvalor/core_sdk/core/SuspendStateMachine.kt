@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the suspending [AdConfigStore.getUserInfo] call.
 */
internal class SuspendStateMachine(
    private val owner: AdConfigStore,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * Index of the suspension point to resume from inside getUserInfo.
     */
    var label = 0
    var result: Any? = null

    // Stores the result, flags the resume and re-enters the owner's function.
    override fun invokeSuspend(r: Result<Any?>): Any? {
        result = r.value
        // The sign bit tells getUserInfo it is being resumed, not called fresh, so it reuses this
        // object and jumps to the saved label.
        label = label or Integer.MIN_VALUE
        return owner.getUserInfo(this)
    }
}
