/*
 * Suspend function over a LocalStorage.Store that puts the captured text under TEXT_KEY_2, then
 * returns Unit; binding happens in create or invoke, and the body never waits on anything.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package tech.jalvalor.cracklertbsdk.core.domain.utils

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2
import tech.jalvalor.cracklertbsdk.vast.VastDefaults

/** Suspend lambda that writes [text] into the store under [VastDefaults.TEXT_KEY_2]. */
final class StoreTextLambda2(
    private val text: String,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var receiver: Any? = null

    /**
     * Each call gets its own instance, so receivers of separate calls do not overwrite one
     * another.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = StoreTextLambda2(text, completion as Continuation<Any?>)
        lambda.receiver = value
        return lambda
    }

    /**
     * p2 becomes the new instance's completion, and the Unit passed to invokeSuspend is a
     * placeholder the body does not read.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val lambda = StoreTextLambda2(text, p2 as Continuation<Any?>)
        lambda.receiver = p1 as LocalStorage.Store
        return lambda.invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        (receiver as LocalStorage.Store).put(VastDefaults.TEXT_KEY_2, text)
        return Unit
    }
}
