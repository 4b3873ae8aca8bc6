/*
 * Serializable response holding an optional status string and its "ok" value.
 */
package com.solrivia.credentials

import kotlinx.serialization.Serializable

@Serializable
data class ShortResponse(
    val status: String? = null
) {
    companion object {
        const val STATUS_OK = "ok"
    }
}
