/*
 * Holds why a web call failed: an optional throwable and message.
 */
package com.solrivia.credentials

data class WebServiceError(val exception: Throwable? = null,
                           val message : String? = null)
