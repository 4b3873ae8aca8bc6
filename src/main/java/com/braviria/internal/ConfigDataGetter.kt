/*
 * Supplies the message of the given TemplateTimeoutException, which may be null.
 */
package com.braviria.internal

internal class ConfigDataGetter(private val source: TemplateTimeoutException) : () -> Any? {
    override fun invoke() = source.message
}
