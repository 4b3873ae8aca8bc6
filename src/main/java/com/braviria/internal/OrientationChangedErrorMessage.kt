/*
 * Supplies the fixed log text for an exception raised while handling an orientation change.
 */
package com.braviria.internal

internal object OrientationChangedErrorMessage : () -> String {
  override fun invoke(): String {
    return "onOrientationChanged got an exception"
  }
}
