/*
 * Supplier that looks up FactoryParams for its key on every invocation.
 */
package com.braviria.internal

internal class ResolvedStringProvider(private val key: String) : () -> Any? {
    override fun invoke(): Any = FactoryParams.of(key)
}
