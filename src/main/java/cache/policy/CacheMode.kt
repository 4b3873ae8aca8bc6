/*
 * Three cache strategies; the companion's private DEFAULT is HASH_MAP.
 */
package cache.policy

enum class CacheMode {
    SPARSE_ARRAY, HASH_MAP, NO_CACHE;
    companion object {
        private val DEFAULT = HASH_MAP
    }
}
