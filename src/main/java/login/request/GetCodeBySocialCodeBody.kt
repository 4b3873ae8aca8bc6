/*
 * Serializable request body wrapping a single code string under the JSON key code.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class GetCodeBySocialCodeBody(
    val code: String,
)
