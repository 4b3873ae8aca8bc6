package com.braviria.internal

/**
 * Logged by ContextFactory3 when building OaidProvider throws any Throwable.
 */
internal object OaidProviderFailureMessage : ()->String {
    override fun invoke(): String = "Couldn't create oaid provider"

}
