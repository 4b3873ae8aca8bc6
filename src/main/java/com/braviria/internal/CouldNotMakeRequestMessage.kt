/*
 * Supplies the fixed log text for a message request that could not be made.
 */
package com.braviria.internal

internal object CouldNotMakeRequestMessage : () -> String {
  override fun invoke(): String {
    return "Couldn't make message request"
  }
}
