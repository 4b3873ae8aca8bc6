/*
 * Lazy message supplier that returns the fixed text for a failed ODID request.
 */
package com.braviria.internal

internal val OdidErrorMessage = { "Couldn't request ODID" }
