/*
 * Optional details attached to ad notifications; every field defaults to null when not given.
 */
package com.braviria.internal

import org.json.JSONObject

data class Extras(
    val url: String? = null,
    val serverPayload: JSONObject? = null,
    val isHardwareAccelerated: Boolean? = null
)
