/*
 * Stores the captured text under TEXT_KEY_1 in the LocalStorage.Store given as first argument; the
 * store is bound per call into a fresh instance, and the write finishes in one step.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [text] into the store under [VastDefaults.TEXT_KEY_1]. */
final class StoreTextLambda1(
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Set only by create or invoke; the constructor leaves it null, so a directly built instance
     * must be bound before its body runs.
     */
    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreTextLambda1(text, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreTextLambda1(text, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.TEXT_KEY_1, text)
        return Unit
    }
}
