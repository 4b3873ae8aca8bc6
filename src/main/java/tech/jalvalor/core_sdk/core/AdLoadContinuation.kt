@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of the suspending [AdConfigStore.fetchAndSaveConfig] call.
 */
internal class AdLoadContinuation(
    private val owner: AdConfigStore,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    var label = 0
    var pending: AdConfigStore? = null
    var result: Any? = null

    // Stores the result, flags the resume and re-enters the owner's function.
    override fun invokeSuspend(r: Any?): Any? {
        result = r
        // The sign bit tells fetchAndSaveConfig it is being resumed, so it continues from the
        // saved label instead of starting over.
        label = label or Integer.MIN_VALUE
        // Re-enters with a null first argument, passing this continuation as its saved state.
        return owner.fetchAndSaveConfig(null, this)
    }
}
