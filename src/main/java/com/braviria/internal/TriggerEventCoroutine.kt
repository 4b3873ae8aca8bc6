/*
 * Dispatches an analytics event through the view model's ads repository on the background context.
 * Any exception is wrapped around e.unwrap() as an SdkNotInitializedException, logged and emitted
 * to the view model as an EVENT-kind NativeError. This includes the case where the repository
 * isn't an AdsRepository.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.withContext

internal class TriggerEventCoroutine(
    private val owner: AdViewModel,
    private val event: AnalyticsEvent,
) {
    suspend operator fun invoke() {
        try {
            val repository = owner.useCase.repository as AdsRepository
            withContext(MainThreads.backgroundContext.value, DispatchEventLambda(repository, event))
        } catch (e: Exception) {
            val message = "Couldn't triggerEvent: $event"
            val error = SdkNotInitializedException(message, e.unwrap())
            Logger.Tag.ADS.report(error, ConstantMessage(message))
            owner.emit(
                NativeError(error, ErrorKind.EVENT),
            )
        }
    }
}
