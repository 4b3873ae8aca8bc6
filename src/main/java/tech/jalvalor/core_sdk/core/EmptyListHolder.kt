package tech.jalvalor.core_sdk.core

/** Fixed lists that the config does not carry; empty here, as the name says. */
internal object EmptyListHolder {
    /** SSPs whose prices AdCacheManager.roundPrice rounds. */
    val roundingSsps: List<String> = emptyList()

    /** Country codes that AdManager treats apart. */
    val countryCodes: List<String> = emptyList()
}
