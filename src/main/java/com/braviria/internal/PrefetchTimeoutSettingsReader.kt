package com.braviria.internal

internal class PrefetchTimeoutSettingsReader(
  private val settings: RemoteConfig,
) : Function0<Long?> {
  
    override fun invoke(): Long? {

        // A missing key gives null instead of optLong's default of zero.
        return if (settings.json.has("prefetchFileRequestTimeout")) {
            settings.json.optLong("prefetchFileRequestTimeout")
        } else {
            null
        }
    }
}
