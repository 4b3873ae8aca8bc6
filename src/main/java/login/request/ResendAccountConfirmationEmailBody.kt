/*
 * Serializable request body whose only field is username, under the same JSON key.
 */
package login.request

import kotlinx.serialization.Serializable

@Serializable
data class ResendAccountConfirmationEmailBody(

    val username: String

)
