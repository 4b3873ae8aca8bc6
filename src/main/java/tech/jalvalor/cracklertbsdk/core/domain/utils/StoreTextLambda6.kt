/*
 * Stores the captured text under TEXT_KEY_6 of a LocalStorage.Store: invoke casts its first
 * argument to the store, attaches it to a new instance with the second argument as continuation,
 * and runs the write at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [text] into the store under [VastDefaults.TEXT_KEY_6]. */
final class StoreTextLambda6(
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreTextLambda6(text, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    /**
     * Type errors in either argument surface here, before the store is touched.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreTextLambda6(text, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * Nothing here suspends, so the write is complete when Unit is returned to invoke's caller.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.TEXT_KEY_6, text)
        return Unit
    }
}
