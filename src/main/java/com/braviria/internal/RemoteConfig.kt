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
  val adConfig by lazy(AdConfigReader(this))
  val bdConfig by lazy(BdConfigReader(this))
  val apiHost by lazy(ApiHostReader(this))
  val apiUrlPrefix by lazy(ApiUrlPrefixReader(this))
  /**
   * Once read, the value stays cached even if json changes later.
   */
  val sessionTimeout by lazy(SessionTimeoutProvider(this))
  val prefetchTimeout by lazy(PrefetchTimeoutReader(this))
  val backgroundUrlTimeout by lazy(BackgroundUrlTimeoutReader(this))
  val eventsTimeout by lazy(EventsTimeoutReader(this))
  val eventsMaxRetries by lazy(EventsMaxRetriesGetter(this))
  val eventsRetryTimeout by lazy(EventsRetryTimeoutGetter(this))
  val backgroundUrlErrors by lazy(BackgroundUrlErrorsReader(this))
  val eventsErrorServerCallEnabled by lazy(EventsErrorServerCallEnabledGetter(this))
  val eventsViewEnabled by lazy(EventsViewEnabledGetter(this))
  val prefetchRetries by lazy(PrefetchRetriesReader(this))
  val prefetchTimeoutSettings by lazy(PrefetchTimeoutSettingsReader(this))
  val adCacheRetries by lazy(AdCacheRetriesProvider(this))
  val cacheTimeout by lazy(CacheTimeoutReader(this))
  val omidPartnerName by lazy(OmidPartnerNameReader(this))
  val omidPartnerVersion by lazy(OmidPartnerVersionReader(this))
  val eventsTemplateTimeout by lazy(EventsTemplateTimeoutGetter(this))
  val configSanitizer by lazy(ConfigSanitizer(this))
}
