package com.braviria.internal

import org.json.JSONObject

/**
 * This class is a helper to keep read-related logic of config in one place. All properties are
 * lazy, so every value is read once and cached.
 * @param json The JSON object to process and store.
 */
internal class RemoteConfig(val json: JSONObject) {
  /**
   * Prints the whole JSON, so the text can be long.
   */
  override fun toString(): String {
    return "RemoteConfig $json"
  }

  /**
   * Each reader runs on first access only; the default lazy mode is synchronized, so concurrent
   * first reads compute once.
   */
  val adConfig = lazy(AdConfigReader(this))
  val bdConfig = lazy(BdConfigReader(this))
  val apiHost = lazy(ApiHostReader(this))
  val apiUrlPrefix = lazy(ApiUrlPrefixReader(this))
  /**
   * Once read, the value stays cached even if json changes later.
   */
  val sessionTimeout = lazy(SessionTimeoutProvider(this))
  val prefetchTimeout = lazy(PrefetchTimeoutReader(this))
  val backgroundUrlTimeout = lazy(BackgroundUrlTimeoutReader(this))
  val eventsTimeout = lazy(EventsTimeoutReader(this))
  val eventsMaxRetries = lazy(EventsMaxRetriesGetter(this))
  val eventsRetryTimeout = lazy(EventsRetryTimeoutGetter(this))
  val backgroundUrlErrors = lazy(BackgroundUrlErrorsReader(this))
  val eventsErrorServerCallEnabled = lazy(EventsErrorServerCallEnabledGetter(this))
  val eventsViewEnabled = lazy(EventsViewEnabledGetter(this))
  val prefetchRetries = lazy(PrefetchRetriesReader(this))
  val prefetchTimeoutSettings = lazy(PrefetchTimeoutSettingsReader(this))
  val adCacheRetries = lazy(AdCacheRetriesProvider(this))
  val cacheTimeout = lazy(CacheTimeoutReader(this))
  val omidPartnerName = lazy(OmidPartnerNameReader(this))
  val omidPartnerVersion = lazy(OmidPartnerVersionReader(this))
  val eventsTemplateTimeout = lazy(EventsTemplateTimeoutGetter(this))
  val configSanitizer = lazy(ConfigSanitizer(this))
  val debugEnabled = lazy(DebugEnabledFlag(this))
  val debugState = lazy(DebugRemoteEnabledFlag(this))
}
