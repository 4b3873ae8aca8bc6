/*
 * Returns a stable user ID, checking the memory cache, then saved preferences, then creating and
 * saving a random UUID.
 */
package com.solrivia.mobile

import android.content.Context
import java.util.UUID

object UserIdProvider {

    private var userId: String? = null

    fun getUserId(context: Context): String {
        userId?.let { return it }

        val prefs = context.applicationContext.getSharedPreferences("targeting", Context.MODE_PRIVATE)
        val stored = prefs.getString("user_id", null)

        if (stored != null) {
            userId = stored
            return stored
        }

        val newId = UUID.randomUUID().toString()

        // Saving keeps the same ID across restarts; apply writes asynchronously.
        prefs.edit().putString("user_id", newId).apply()

        userId = newId
        return newId
    }
}
