package com.braviria.internal

import java.util.UUID

// put unique ID of request
internal object RequestIdInjector : (AdParams) -> Unit {
  /**
   * Each call puts a new random UUID under idRequest.
   */
  override fun invoke(adParams: AdParams) {
    adParams.postParams.put("idRequest", UUID.randomUUID().toString())
  }
}
