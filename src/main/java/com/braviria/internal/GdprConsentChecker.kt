/*
 * Treats GDPR as applicable when IABTCF_gdprApplies is 1 or the legacy IABConsent_SubjectToGDPR
 * string is "1"; missing keys count as not applicable.
 */
package com.braviria.internal

import android.content.SharedPreferences

import kotlin.Lazy

class GdprConsentChecker(internal val prefsProvider: Lazy<SharedPreferences>) {

    fun isGdprApplicable(): Boolean {
        val tcfGdprApplies = prefsProvider.value.getInt("IABTCF_gdprApplies", 0) == 1
        val legacySubjectToGdpr = prefsProvider.value.getString("IABConsent_SubjectToGDPR", null) == "1"
        return tcfGdprApplies || legacySubjectToGdpr
    }
}
