/*
 * Supplier lambda returning a fixed message for a failed player loop change.
 */
package com.braviria.internal

internal val PlayerLoopErrorMessage = { "Couldn't change player loop" }
