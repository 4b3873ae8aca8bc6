/*
 * Holds an optional price from a response; null when absent.
 */
package com.solrivia.mobile

data class ResponseData(
    val price: Double? = null
)
