package tech.jalvalor.core_sdk.core

/** SSP lists that the config does not carry. */
internal object SspConfig {
    /** SSPs whose no-fills NoFillCounter counts (when the unit's cp is set): the SDK's built-in adapters. */
    val cappedSsps: List<String> = Defaults.primaryList()
}
