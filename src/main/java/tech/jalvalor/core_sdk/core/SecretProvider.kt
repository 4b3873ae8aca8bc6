package tech.jalvalor.core_sdk.core

/**
 * Would hand AdCacheManager.decrypt the key that ResultCombiner assembles from its pieces. One
 * piece (KeyFragmentBuilder) is not in the tree and the key stays hidden, so no key is made here:
 * decrypting fails, the callers report it, and the SDK keeps its default config.
 */
internal object SecretProvider {
    fun secretKey(): String = throw IllegalStateException("config key not available")
}
