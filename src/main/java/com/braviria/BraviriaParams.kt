/*
 * Holds device identifiers, consent strings (TCF, GPP, US privacy) and user profile data as
 * mutable properties. All of them start empty: strings null, flags false, age zero and gender
 * UNKNOWN.
 */
package com.braviria

class BraviriaParams {
    var deviceImei: String?
    var deviceAndroidId: String?
    var deviceMac: String?
    var consentString: String?
    var tcfGdprApplies = false
    var tcfConsentString: String?
    var gppConsentString: String?
    var gppSectionsApplies: String?
    var userId: String?
    var userGender: Gender
    var userAge = 0
    var userMyGamesId: String?
    var isAgeRestrictedUser = false
    var mrgsDeviceId: String?
    var usPrivacyConsentString: String?
    var userEmail: String?

    enum class Gender(val id: Int) {
        // Each gender carries a numeric id, from 0 to 2, alongside its name.
        UNKNOWN(0), FEMALE(1), MALE(2)
    }

    /**
     * Properties declared without an initializer get their only starting value here, so removing
     * an assignment stops the class from compiling.
     */
    init {
        userEmail = null
        deviceAndroidId = null
        deviceImei = null
        deviceMac = null
        userId = null
        userMyGamesId = null
        userAge = 0
        userGender = Gender.UNKNOWN
        consentString = null
        tcfConsentString = null
        tcfGdprApplies = false
        gppConsentString = null
        gppSectionsApplies = null
        isAgeRestrictedUser = false
        mrgsDeviceId = null
        usPrivacyConsentString = null
    }
}
