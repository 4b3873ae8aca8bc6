/*
 * Builds a GdprConsentChecker around a Lazy obtained with COMMON_PREFS_NAME.
 */
package com.braviria.internal

internal val lazyCreate: L4.a_2.(I4.a_2) -> GdprConsentChecker = {
    GdprConsentChecker(e(Lazy::class, COMMON_PREFS_NAME, null))
}
