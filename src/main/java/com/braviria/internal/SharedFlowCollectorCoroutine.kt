/*
 * Collects the flow held in owner.sendingQueue.eventFlow through ResponsePairCollector.
 */
package com.braviria.internal

internal class SharedFlowCollectorCoroutine(private val owner: EventTracker) {
  suspend operator fun invoke() {
    owner.sendingQueue.eventFlow.value.collect(ResponsePairCollector(owner))
  }
}
