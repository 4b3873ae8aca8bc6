/*
 * Saves the captured text under TEXT_KEY_5 in the LocalStorage.Store passed in; each invocation
 * copies the lambda with the same text, binds the store as receiver and runs the put directly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [text] into the store under [VastDefaults.TEXT_KEY_5]. */
final class StoreTextLambda5(
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    /**
     * This instance is left untouched; only the new copy gets the receiver.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreTextLambda5(text, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreTextLambda5(text, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * Exactly one put per run, with the key fixed and the text fixed at construction.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.TEXT_KEY_5, text)
        return Unit
    }
}
