/*
 * Acts as a two-argument suspend function taking a LocalStorage.Store: create or invoke binds that
 * store to a fresh instance, and invokeSuspend writes the banner expiry counter under
 * BANNER_EXPIRY_KEY and returns Unit without suspending.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes the current [AdCacheManager.bannerExpiryMs] into the store. */
final class StoreCounterLambda(
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Null until create or invoke binds a store; running invokeSuspend on an unbound instance
     * fails on the cast.
     */
    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreCounterLambda(completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreCounterLambda(p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * The counter is read when this body runs, not when the lambda is built.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.BANNER_EXPIRY_KEY, AdCacheManager.bannerExpiryMs.get())
        return Unit
    }
}
