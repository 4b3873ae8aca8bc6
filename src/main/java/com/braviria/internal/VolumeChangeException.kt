/*
 * Error for a failed player volume change, with code 10016 and the cause.
 */
package com.braviria.internal

internal class VolumeChangeException(e: Exception) : AptError2(
  10016,
  "Couldn't change player volume",
  e
)
