/*
 * Supplies the fixed log text used when an onAdFailedLoad consumer throws.
 */
package com.braviria.internal

internal object AdFailedLoadConsumerErrorMessage : () -> String {
  override fun invoke(): String {
    return "onAdFailedLoad, consumer thrown exception"
  }
}
