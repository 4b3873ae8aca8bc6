/*
 * Supplier lambda returning a fixed message for a failed player volume change.
 */
package com.braviria.internal

internal val PlayerVolumeErrorMessage = { "Couldn't change player volume" }
