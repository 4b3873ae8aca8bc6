/*
 * Builds, on each call, a message naming the missing advertising cache.
 */
package com.braviria.internal

internal class CacheNotExistsMessage(private val cacheName: String) : () -> String {
    override fun invoke(): String {
        return "Advertising cache $cacheName is not exists."
    }
}
