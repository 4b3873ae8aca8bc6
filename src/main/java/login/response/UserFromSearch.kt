/*
 * Serializable model of one search result; @SerialName maps the JSON keys is_me, last_login,
 * registered and user_id onto differently named properties.
 */
package login.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only avatar and tag accept null; every other field needs a non-null value, and both time fields
 * stay unparsed strings.
 */
@Serializable
@SerialName("com.privonor.lib_login.entity.response.UserFromSearch")
data class UserFromSearch (
    val avatar: String?,
    @SerialName("is_me")
    val isCurrentUser: Boolean,
    @SerialName("last_login")
    val lastLoginTime: String,
    val nickname: String,
    @SerialName("registered")
    val registeredTime: String,
    @SerialName("user_id")
    val privonorUserId: String,
    val tag: String?
)
