/*
 * Parses a JSON array of permission names and requests them through the presenter's activity,
 * passing the request code so the response can be matched later. Nothing happens without an
 * activity.
 */
package app.overlay

import androidx.core.app.ActivityCompat
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray

internal class RequestPermissionsAction(
   private val presenter: OverlayPresenter,
   private val permissionsJson: String,
   private val requestCode: Int
) : suspend (CoroutineScope) -> Unit {
   override suspend fun invoke(scope: CoroutineScope) {
      presenter.activity?.let {
         // Malformed JSON throws here, before any request is made; a two-element array yields a
         // two-entry permission array.
         val jsonArray = JSONArray(permissionsJson)
         val list = ArrayList<String>()
         for (n in 0 until jsonArray.length()) {
            val value = jsonArray.getString(n)
            list.add(value)
         }
         val permissions = list.toTypedArray()
         ActivityCompat.requestPermissions(it as DraraTixBrowserActivity, permissions, requestCode)
      }
   }
}
