/*
 * Serializable request body holding a code, an email address and an operation ID, whose JSON key
 * is operation_id.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CompleteAuthByEmailBody(
    val code: String,
    @SerialName("operation_id") val operationId: String,
    val email: String,
)
