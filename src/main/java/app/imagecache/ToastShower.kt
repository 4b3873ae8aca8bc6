/*
 * Shows a short toast. Toast.makeText needs a thread that has a Looper.
 */
package app.imagecache

import android.content.Context
import android.widget.Toast

internal suspend fun showToast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
