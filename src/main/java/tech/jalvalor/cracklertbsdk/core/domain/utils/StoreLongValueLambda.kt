/*
 * Writes the captured longValue under LONG_VALUE_KEY into the LocalStorage.Store passed as its
 * first argument; invoke and create each copy longValue into a new instance bound to that store
 * and continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [longValue] into the store under [VastDefaults.LONG_VALUE_KEY]. */
final class StoreLongValueLambda(
    private val longValue: Long,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreLongValueLambda(longValue, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    /**
     * Running the body directly means the store write happens on the caller's thread before invoke
     * returns.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreLongValueLambda(longValue, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * Returns Unit rather than the suspension marker, so callers see the call as already complete.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.LONG_VALUE_KEY, longValue)
        return Unit
    }
}
