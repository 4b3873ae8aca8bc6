/*
 * Base for ad errors, where each subclass supplies a domain and a message next to a numeric code.
 */
package com.braviria.ads

sealed class AptError(val code: Int) : Exception() {
    abstract val domain: String
    abstract override val message: String
}
