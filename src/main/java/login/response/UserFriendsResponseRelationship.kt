/*
 * Serializable model for one relationship entry; presence and updated accept null, but both status
 * fields and user must be present and non-null or decoding fails.
 */
package login.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.privonor.lib_login.entity.response.UserFriendsResponseRelationship")
data class UserFriendsResponseRelationship(
    val presence: AdController?,
    @SerialName("status_incoming")
    val statusIncoming: BaseAdController,
    @SerialName("status_outgoing")
    val statusOutgoing: BaseAdController,
    val updated: Double?,
    val user: BaseEvent
)
