/*
 * Serializable body of email, password and username; the integer promo agreement is serialized
 * under the key promo_email_agreement.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LinkEmailPasswordBody(
    val email: String,
    val password: String,
    @SerialName("promo_email_agreement")
    val promoEmailAgreement: Int,
    val username: String
)
