/*
 * Returns the config's apiHost string, or null when the key is absent.
 */
package com.braviria.internal

internal class ApiHostReader(private val json: RemoteConfig) : () -> String? {
    override fun invoke(): String? =
        if (json.json.has("apiHost")) json.json.optString("apiHost") else null
}
