/*
 * A serializable user attribute pairing a string key and value with a permission, under a fixed
 * serial name.
 */
package login.entity.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.privonor.lib_login.entity.common.UserAttribute")
data class UserAttribute(
    val key: String,
    val permission: UserAttributePermission,
    val value: String
)
