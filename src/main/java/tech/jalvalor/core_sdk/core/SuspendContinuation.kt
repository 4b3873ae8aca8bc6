/*
 * A coroutine continuation for AdConfigStore.getCountryCode: each resumption stores the incoming
 * result, updates label and calls getCountryCode again with itself, passing null as the first
 * argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import android.content.Context
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SuspendContinuation(
    private val owner: AdConfigStore,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var result: Any? = null
    var label = 0
    var context: Context? = null
    var resultValue: Any? = null

    override fun invokeSuspend(newResult: Result<Any?>): Any? {
        // Keeps the raw result so a failure stays visible to the resumed function
        resultValue = newResult.value
        // Sets the high bit of label and keeps its other bits.
        label = label or 0x80000000.toInt()
        return owner.getCountryCode(null, this)
    }
}
