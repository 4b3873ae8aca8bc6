/*
 * Acts as a suspend function of a LocalStorage.Store that stores the captured intValue under
 * INT_KEY; each call builds a new instance carrying the same intValue, so one instance can be run
 * against many stores.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [intValue] into the store under [VastDefaults.INT_KEY]. */
final class StoreIntLambda(
    private val intValue: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreIntLambda(intValue, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    /**
     * Casts p1 up front, so a non-store argument fails before anything is written, then runs the
     * body at once with a Unit result.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreIntLambda(intValue, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.INT_KEY, intValue)
        return Unit
    }
}
