/*
 * Continuation for AdConfigStore.getServerInfo. On resume it stores the result, sets the sign bit
 * of label to mark a resumption rather than a fresh call, and re-enters getServerInfo with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SuspendContinuation4(
    private val `this$0`: AdConfigStore?,
    completion: Continuation<Any?>?
) :
    ContinuationImpl(completion) {
    var result: Any? = null

    var label = 0

    override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        this.result = `$result`
        label = label or Int.MIN_VALUE
        return `this$0`!!.getServerInfo(this)
    }

}
