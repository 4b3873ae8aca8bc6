/*
 * Returns the stored app install instance id. When none is stored or it is empty, it creates a
 * random UUID, saves it and returns it.
 */
package com.braviria.internal

import java.util.UUID

internal class InstallInstanceIdProvider(private val holder: ActivityFlagChecker) : () -> String {

    override fun invoke(): String = holder.prefsProvider.value.getString("appInstallInstanceId", "").orEmpty().takeIf(String::isNotEmpty)
        ?: UUID.randomUUID().toString().also { uuid ->
            holder.prefsProvider.value.edit().putString("appInstallInstanceId", uuid).apply()
        }
}
