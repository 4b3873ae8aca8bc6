/*
 * Serializable request body holding a list of keys plus nullable publisher_project_id and user_id
 * fields.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetAttributesBody(
    val keys: List<String>,
    @SerialName("publisher_project_id") val publisherProjectId: Int?,
    @SerialName("user_id") val userId: String?,
)
