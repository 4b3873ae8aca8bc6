/*
 * Serializable request body holding a code, a phone number and an operation ID, with the two-word
 * fields given snake_case JSON keys.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CompleteAuthByPhoneBody(
    val code: String,
    @SerialName("operation_id") val operationId: String,
    @SerialName("phone_number") val phoneNumber: String,
)
