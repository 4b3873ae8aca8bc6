/*
 * Supplies the wrapped timeout exception's message, which may be null.
 */
package com.braviria.internal

internal class StateProvider(private val source: TemplateTimeoutException) :
  () -> Any? {
  override fun invoke(): Any? {
    return source.message
  }
}
