/*
 * AptError2 for a failed video resume, carrying the cause and ERROR_TYPE.
 */
package com.braviria.internal

internal class VideoResumeException(exception: Exception) : AptError2(
  ERROR_TYPE,
  "Couldn't resume video",
  exception
) {
  companion object {
    const val ERROR_TYPE = 10012
  }
}
