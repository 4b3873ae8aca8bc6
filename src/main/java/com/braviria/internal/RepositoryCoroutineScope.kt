package com.braviria.internal

import coroutine.CompletableJobs
import kotlinx.coroutines.CoroutineName
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

internal class RepositoryCoroutineScope(val repository: AdCacheManager) : CoroutineScope {

    /**
     * Each scope gets its own job from CompletableJobs, named "AdsCenter", on the default
     * dispatcher.
     */
    override val coroutineContext: CoroutineContext =
        CompletableJobs.createCompletableJob() + CoroutineName("AdsCenter") + MainThreads.defaultDispatcher.value
}
