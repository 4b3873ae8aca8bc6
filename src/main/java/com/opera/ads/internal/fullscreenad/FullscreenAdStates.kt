package com.opera.ads.internal.fullscreenad

import ads.model.AdData3

/**
 * Gives access to the [AdStateHolder] of an ad.
 *
 * Each [AdFormat] has its own [AdStateHolder].
 */
internal abstract class FullscreenAdStates {

  companion object {

    /** Returns [AdStateHolder] for the provided [AdData3] instance. */
    fun getStateFor(adData: AdData3): AdStateHolder {
      // Keyed only by format, so different ads of one format get the same holder.
      return AdStateHolder.getOrCreate(adData.sourceType.adFormat)
    }
  }
}
