/*
 * Coroutine scope that carries a SyncManager and whose context combines a JobFactory job, the name
 * AdsCenter and the shared dispatcher value.
 */
package com.braviria.internal

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope

internal class AdsCenterScope(
    val repository: SyncManager,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext = JobFactory
        .create()
        .plus(CoroutineName("AdsCenter"))
        .plus(CoroutineDispatchers.dispatcher.value)
}
