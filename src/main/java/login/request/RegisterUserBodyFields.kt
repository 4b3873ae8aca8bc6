/*
 * Serializable registration request body carrying the user's profile fields and a promotional
 * email consent flag.
 */
package login.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Several properties map to different JSON keys, for example dateOfBirth as bday and country as
 * country_name.
 */
@Serializable
data class RegisterUserBodyFields(

    val username: String,
    @SerialName("given_name")
    val givenName: String,
    @SerialName("family_name")
    val familyName: String,
    val nickname: String,
    @SerialName("bday")
    val dateOfBirth: String,
    val gender: String,
    @SerialName("country_name")
    val country: String,
    @SerialName("promo_email_agreement")
    val promoEmailAgreement: Boolean

)
