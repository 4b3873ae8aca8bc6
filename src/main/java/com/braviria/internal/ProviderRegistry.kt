package com.braviria.internal

/**
 * Registry of message providers accessible by [ProviderType].
 *
 * @param providers Mapping of provider types to their [MessageSource].
 */
internal class ProviderRegistry(
    providers: LinkedHashMap<ProviderType, MessageSource>
) {
    /**
     * The map is kept by reference, not copied, so later changes to the passed map stay visible
     * here.
     */
    private val providers: Map<ProviderType, MessageSource> = providers

    /** The add-on modules' identifier providers, each under the name it is sent with (Core.registerIdentifierProvider). */
    val named: MutableMap<String, com.braviria.internal.identifier.IdProvider> = java.util.concurrent.ConcurrentHashMap()

    /**
     * Fetches data from the specified provider.
     *
     * @param type Provider type.
     * @return Retrieved value, or null if the provider is not registered.
     */
    suspend fun fetch(type: ProviderType): AdvertisingIdInfo? = providers[type]?.loadMessage()

    /**
     * Returns a string value from the specified provider.
     *
     * @param type Provider type.
     * @return String value, or null if the provider is not registered.
     */
    fun getString(type: ProviderType): String? = providers[type]?.getMessageId()

    /**
     * Checks whether a provider has an available value.
     *
     * @param type Provider type.
     * @return true if the provider exists and has a value.
     */
    fun hasValue(type: ProviderType): Boolean = providers[type]?.isAvailable() == true
}
