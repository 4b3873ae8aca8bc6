package com.braviria.internal

import java.util.UUID

// put unique ID of request
internal object RequestIdInjector : (PendingRequest) -> Unit {
  /**
   * Each call puts a new random UUID under idRequest.
   */
  override fun invoke(adParams: PendingRequest) {
    adParams.postParams.put("idRequest", UUID.randomUUID().toString())
  }
}
