/*
 * A two-argument suspend lambda whose body removes ConfigRepository.inAppSspKey from the
 * StateCollectorScope given as its first argument. invoke builds a fresh copy through create,
 * which stores that argument in value, and runs it at once. A failed result is rethrown before the
 * removal.
 */
package tech.jalvalor.core_sdk.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class InitSuspendLambda(completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var value: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val lambda = InitSuspendLambda(completion as Continuation<Any?>)
        lambda.value = value
        return lambda
    }

    override fun invoke(p1: Any?, p2: Any?): Any {
        return (create(p1, p2 as Continuation<*>) as InitSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any {
        result.getOrThrow()
        (value as StateCollectorScope).remove(ConfigRepository.inAppSspKey)
        return Unit
    }
}
