/*
 * Koin factory that builds a SendingQueue from six dependencies resolved from the scope by the
 * types the constructor expects. It adds one coroutine context that combines a job from
 * CompletableJobs.create, a CoroutineName and MainThreads.backgroundContext.
 */
package com.braviria.internal

import coroutine.CompletableJobs
import coroutine.CoroutineName
import koinparameters.KoinParameters
import koinscope.KoinScope

internal object CoreServiceFactory : (KoinScope, KoinParameters) -> SendingQueue {
  override fun invoke(scope: KoinScope, params: KoinParameters): SendingQueue =
    SendingQueue(
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get(),
      scope.get(),
      CompletableJobs.create()
        .plus(CoroutineName("Adnexo-context"))
        .plus(MainThreads.backgroundContext),
    )
}
