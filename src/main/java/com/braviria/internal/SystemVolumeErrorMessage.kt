/*
 * Supplier lambda returning a fixed message for failing to read system volume.
 */
package com.braviria.internal

internal val SystemVolumeErrorMessage = { "Couldn't get system volume" }
