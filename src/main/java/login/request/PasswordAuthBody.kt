/*
 * Serializable request body pairing a username with a password, both non-null strings.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class PasswordAuthBody(val username: String, val password: String)
