/*
 * Deserializes a response whose single field, the JSON key operation_id, becomes operationId;
 * internal limits use to this module.
 */
package login.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class StartPasswordlessAuthResponse(
    @SerialName("operation_id")
    val operationId: String
)
