/*
 * Copies a loss URL's status-code policy and retry limit onto a pending request.
 */
package com.braviria.internal

internal class LossUrlBuilder(private val source: LossUrl) : (PendingRequest) -> Unit {
  override fun invoke(pendingRequest: PendingRequest) {
    pendingRequest.acceptsAnyStatusCode = !source.acceptOnly2xx
    pendingRequest.maxAttempts = source.maxRetries
  }
}
