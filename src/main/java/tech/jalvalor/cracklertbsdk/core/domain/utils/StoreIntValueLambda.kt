/*
 * Stores the captured intValue under INT_VALUE_KEY of whatever LocalStorage.Store it is invoked
 * with, completing in a single step that never suspends and always yields Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [intValue] into the store under [VastDefaults.INT_VALUE_KEY]. */
final class StoreIntValueLambda(
    private val intValue: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    /**
     * Unlike invoke, value is kept uncast here, so a wrong type only surfaces when invokeSuspend
     * casts receiver.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreIntValueLambda(intValue, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreIntValueLambda(intValue, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * The incoming result is ignored; there is no earlier suspension point whose outcome matters.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.INT_VALUE_KEY, intValue)
        return Unit
    }
}
