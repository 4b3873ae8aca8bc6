/*
 * Error code 10017 for a failed player loop change; it keeps the cause.
 */
package com.braviria.internal

internal class PlayerLoopException(e: Exception) : AptError2(10017, "Couldn't change player loop", e)
