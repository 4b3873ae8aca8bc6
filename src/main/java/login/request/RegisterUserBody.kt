/*
 * Serializable request body with required username, email and password, plus nullable consent,
 * promo agreement and nested fields.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterUserBody(
    val username: String,
    val email: String,
    val password: String,
    @SerialName("accept_consent")
    val acceptConsent: Boolean?,
    @SerialName("promo_email_agreement")
    val promoEmailAgreement: Int?,
    val fields: RegisterUserBodyFields?
)
