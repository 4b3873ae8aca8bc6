/*
 * Creates a PrefsHolder around the result of scope.e called with Lazy::class,
 * PrefsKeys.APT_PREFS_NAME and null.
 */
package com.braviria.internal

internal object LazyPrefFactory : (L4.a_2, I4.a_2) -> PrefsHolder {
    override fun invoke(scope: L4.a_2, params: I4.a_2): PrefsHolder {
        return PrefsHolder(scope.e(Lazy::class, PrefsKeys.APT_PREFS_NAME, null))
    }
}
