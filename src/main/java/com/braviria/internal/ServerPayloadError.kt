/*
 * An AptError2 with an added nullable URL, which ErrorAdViewReporter reports as its url property.
 */
package com.braviria.internal

internal class ServerPayloadError(code: Int, message: String, val url: String?) : AptError2(code, message, null)
