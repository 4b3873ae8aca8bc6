/*
 * Returns the user-visible Android release string.
 */
package com.braviria.internal

import android.os.Build

internal object OsVersionProvider : () -> String {
    override fun invoke(): String = Build.VERSION.RELEASE
}
