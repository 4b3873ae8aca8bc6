/*
 * Builds a log line that reports the raw orientation integer given at construction.
 */
package com.braviria.internal

internal class OrientationChangedLogMessage(private val orientation: Int) : () -> String {
  override fun invoke(): String {
    return "OrientationChangedDetector onChanged: $orientation"
  }
}
