package com.opera.ads.internal.fullscreenad

import ads.AdFormat
import ads.model.HtmlAdTemplate
import analytics.AdEventMonitor
import com.opera.ads.internal.fullscreenad.ConfigurableFullscreenAd.ConfigParams
import java.util.EnumMap

/**
 * There is one holder per AdFormat, so ads of the same format share it and the latest bind wins.
 */
internal class AdStateHolder {

  /** Holds the ad unit instance for which this holder tracks state. */
  private var templateAdUnit: HtmlAdTemplate? = null

  private var adData: ConfigParams? = null

  /** [AdEventMonitor] used to track interactions and reporting analytics. */
  private var eventMonitor: AdEventMonitor? = null

  /** [AdInteractionListener] delegate for user callbacks. */
  private var interactionListener: AdInteractionListener? = null

  fun getEventMonitor() = eventMonitor

  fun getTemplateAdUnit() = templateAdUnit

  fun getInteractionListener() = interactionListener

  fun getAdData() = adData

  /** Binds a single session. Each new binding replaces previous state. */
  fun bind(
    templateAdUnit: HtmlAdTemplate,
    adData: ConfigParams?,
    adEventMonitor: AdEventMonitor,
    adInteractionListener: AdInteractionListener,
  ) {
    this.templateAdUnit = templateAdUnit
    this.adData = adData
    this.eventMonitor = adEventMonitor
    this.interactionListener = adInteractionListener
  }

  /** Clears the state. */
  fun clear() {
    templateAdUnit = null
    adData = null
    eventMonitor = null
    interactionListener = null
  }

  fun isActive(): Boolean {
    return templateAdUnit != null && !templateAdUnit!!.isPlayable
  }

  companion object AdStateFactory {
    /**
     * Holders are never removed, only cleared, so each format's holder lives as long as the
     * process.
     */
    private val instances: EnumMap<AdFormat, AdStateHolder> = EnumMap(AdFormat::class.java)

    fun getOrCreate(adFormat: AdFormat): AdStateHolder {
      adFormat.validate()
      return instances[adFormat] ?: AdStateHolder().also { instances[adFormat] = it }
    }
  }
}
