/*
 * Starts the lifecycle watcher when Android creates this provider. Every data method is an inert
 * stub: query, getType and insert return null, and delete and update return 0, so the provider
 * serves no content.
 */
package com.braviria.internal

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

internal class BraviriaInitProvider : ContentProvider() {
  /**
   * Returns whatever LifecycleWatcher.register reports. When context is not an Application, it
   * logs a warning and returns false, so no watcher is registered.
   */
  override fun onCreate(): Boolean {
    return when (val app = context) {
      is Application -> LifecycleWatcher.register(app)
      else -> {
        android.util.Log.w("Braviria", "Starting lifecycle watcher was failed, cause application is null.")
        false
      }
    }
  }

  override fun query(
    uri: Uri,
    projection: Array<out String>?,
    selection: String?,
    selectionArgs: Array<out String>?,
    sortOrder: String?
  ): Cursor? {
    return null
  }

  override fun getType(uri: Uri): String? {
    return null
  }

  override fun insert(uri: Uri, values: ContentValues?): Uri? {
    return null
  }

  override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
    return 0
  }

  override fun update(
    uri: Uri,
    values: ContentValues?,
    selection: String?,
    selectionArgs: Array<out String>?
  ): Int {
    return 0
  }
}
