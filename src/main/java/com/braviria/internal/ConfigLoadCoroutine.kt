/*
 * Applies and emits a stored secure remote config first, then requests a fresh one, applies, saves
 * and emits it; failures are logged instead of thrown.
 */
package com.braviria.internal

import com.braviria.internal.logger.Logger

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

internal suspend fun ConfigManager.loadConfig() {
  try {
    val secureRemoteConfig = withContext(MainThreads.backgroundContext.value) {
      configService.getSecureRemoteConfig()
    }
    if (secureRemoteConfig != null) {
      config.remoteConfig = secureRemoteConfig
      mutableEvents.emit(config)
    }

    // The builder fills a fresh RequestBuilder, which ApiRequest then wraps.
    val builder: (RequestBuilder) -> Unit = ActionRequestBuilder(ConfigRequestParams, "config")
    val requestBuilder = RequestBuilder()
    builder(requestBuilder)
    val request = ApiRequest(requestBuilder)
    val apiResponse = resource.request(request, ConfigResponseHandler)
    // A response of another type fails this cast and lands in the generic handler below.
    val response = readResponse(apiResponse) as AppConfigResponse
    val remoteConfig = response.config
    config.remoteConfig = remoteConfig
    withContext(MainThreads.backgroundContext.value) {
      configService.saveRemoteConfig(remoteConfig)
    }
    mutableEvents.emit(config)
  } catch (e: CancellationException) {
    // Rethrown so that cancellation reaches the caller rather than being logged as a config error.
    throw e
  } catch (e: Exception) {
    Logger.Tag.CORE.log(e, RemoteConfigErrorMessage)
    // Make sure subscribers get at least the current config
    if (events.replayCache.isEmpty()) {
      mutableEvents.emit(config)
    }
  }
}
