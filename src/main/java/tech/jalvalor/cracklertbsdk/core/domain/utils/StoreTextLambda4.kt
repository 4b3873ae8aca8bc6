/*
 * Puts the captured text into the given LocalStorage.Store under TEXT_KEY_4, acting as a
 * two-argument suspend function whose first argument is the store and second the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [text] into the store under [VastDefaults.TEXT_KEY_4]. */
final class StoreTextLambda4(
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Typed Any? and cast on use, so the store type is checked only when invokeSuspend runs.
     */
    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreTextLambda4(text, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreTextLambda4(text, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * Finishes synchronously with Unit; result is unused.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.TEXT_KEY_4, text)
        return Unit
    }
}
