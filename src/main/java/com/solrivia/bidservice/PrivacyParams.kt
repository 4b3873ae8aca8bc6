/*
 * Holds the privacy and consent signals as one immutable value; most fields are null when unknown.
 */
package com.solrivia.bidservice

data class PrivacyParams(
        val coppaEnabled: Boolean = false,
        val subjectToGdpr: Boolean? = null,
        val usPrivacyString: String? = null,
        val subjectToCoppa: Boolean? = null,
        val gppString: String? = null,
        val gppSid: List<Int>? = null,
        val userConsentString: String? = null
)
