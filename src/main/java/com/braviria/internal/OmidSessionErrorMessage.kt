/*
 * Supplier lambda returning a fixed message that an OMID ad session couldn't be created.
 */
package com.braviria.internal

internal val OmidSessionErrorMessage = { "Couldn't create Omid ad session." }
