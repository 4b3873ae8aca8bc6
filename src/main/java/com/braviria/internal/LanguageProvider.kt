/*
 * Returns the language of the first locale in the app's resource configuration. It falls back to
 * the JVM default Locale when that list is empty.
 */
package com.braviria.internal

import androidx.core.os.ConfigurationCompat
import java.util.Locale

internal class LanguageProvider(private val app: ActivityFlagChecker) : () -> String {
    override fun invoke(): String = (ConfigurationCompat
        .getLocales(app.context.resources.configuration)
        .run { if (isEmpty) null else get(0) } ?: Locale.getDefault())
        .language
}
