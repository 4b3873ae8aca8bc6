/*
 * Permission levels for a user attribute; each constant serializes as its lowercase name, "public"
 * or "private".
 */
package attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.privonor.lib_login.entity.common.UserAttributePermission")
enum class UserAttributePermission {
    @SerialName("public")
    PUBLIC,

    @SerialName("private")
    PRIVATE
}
