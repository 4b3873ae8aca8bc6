package tech.jalvalor.core_sdk.core

/** The switches the in-house server's settings turn on for the ad requests. */
data class SettingsData(
    var attributionEnabled: Boolean = false,
    var dynamicFloorEnabled: Boolean = false,
    var ecpmEnabled: Boolean = false,
)
