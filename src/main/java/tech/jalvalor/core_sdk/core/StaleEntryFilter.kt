package tech.jalvalor.core_sdk.core

/**
 * True when the entry's timestamp has passed or its data is empty.
 */
object StaleEntryFilter : (AdConfigAction) -> Boolean {
    override fun invoke(config: AdConfigAction): Boolean {
        return config.timestamp < System.currentTimeMillis() || config.data.isEmpty()
    }
}
