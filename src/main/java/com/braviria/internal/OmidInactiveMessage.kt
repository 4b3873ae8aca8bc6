/*
 * Supplier lambda returning a fixed message that the OMID SDK is inactive.
 */
package com.braviria.internal

internal val OmidInactiveMessage = { "Omid SDK is not active." }
