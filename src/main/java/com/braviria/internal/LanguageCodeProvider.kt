/*
 * Returns the language code of the JVM default Locale each time it is invoked.
 */
package com.braviria.internal

import java.util.Locale

internal object LanguageCodeProvider : () -> String {
    override fun invoke(): String = Locale.getDefault().language
}
