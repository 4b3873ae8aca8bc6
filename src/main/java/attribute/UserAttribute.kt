/*
 * Serializable user attribute pairing a string key and value with a public or private permission.
 */
package attribute

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.privonor.lib_login.entity.common.UserAttribute")
data class UserAttribute(
    val key: String,
    val permission: UserAttributePermission,
    val value: String
)
