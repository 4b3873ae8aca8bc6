/*
 * Writes the captured text under TEXT_KEY_3 of the LocalStorage.Store it receives; create and
 * invoke both copy the text into a new bound instance, and invokeSuspend performs the put.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [text] into the store under [VastDefaults.TEXT_KEY_3]. */
final class StoreTextLambda3(
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreTextLambda3(text, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    /**
     * p1 must be a LocalStorage.Store and p2 a Continuation, or the casts throw before the put.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreTextLambda3(text, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    /**
     * Any failure thrown by put propagates out of this call instead of being caught.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.TEXT_KEY_3, text)
        return Unit
    }
}
