/*
 * Serializable model holding a list of relationship entries plus two nullable strings read from
 * the next_after and next_url JSON keys.
 */
package login.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level serial name is the type name used in polymorphic discriminators, not a JSON
 * field key.
 */
@Serializable
@SerialName("com.privonor.lib_login.entity.response.UserFriendsResponse")
data class UserFriendsResponse(
    @SerialName("next_after")
    val nextAfter: String?,
    @SerialName("next_url")
    val nextUrl: String?,
    val relationships: List<UserFriendsResponseRelationship>
)
