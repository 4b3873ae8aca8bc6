package tech.jalvalor.core_sdk.core

/** The config's switches that the banner, MREC and native views read (AdCacheManager.config's setter fills it). */
data class SettingsData(
    var attributionEnabled: Boolean = false,
    var dynamicFloorEnabled: Boolean = false,
    var ecpmEnabled: Boolean = false,
)
