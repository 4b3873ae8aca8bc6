/*
 * Translates browser events into named messages on a publisher, each passing an event name and an
 * optional parameter map, while scope, destroy and a() delegate directly. Permission results
 * become a list of JSON objects before publishing.
 */
package app.overlay

import app.imagecache.PermissionResult
import com.draratix.android.sdk.overlay.BrowserEvents
import com.draratix.android.sdk.presentation.p_2
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal class BrowserEventBridge(
   val publisher: p_2
) : BrowserEvents {
   /**
    * The cast throws if nativeObject is not a CoroutineScope.
    */
   override fun b(nativeObject: Any) = publisher.c(nativeObject as CoroutineScope)
   override fun destroy() = publisher.destroy()
   override fun a(): String = publisher.a()
   override fun b() = publisher.b("onBackButtonPressed", null)
   override fun q() = publisher.b("onBrowserReady", null)
   override fun c() = publisher.b("onClose", null)
   override fun A() = publisher.b("onNavigateForwardPressed", null)
   override fun s() = publisher.b("onNavigateBackPressed", null)
   override fun r() = publisher.b("onSharePressed", null)

   override fun p(permissionResults: ArrayList<PermissionResult>, permissionId: Int) {
      DraraTixLog.d("permissionResponse - $permissionId")
      // For example, two results become two objects, each holding a "permission" and a "granted"
      // key.
      val array = ArrayList<JSONObject>(permissionResults.size)
      for (permission in permissionResults) {
         array.add(JSONObject()
            .put("permission", permission.permission)
            .put("granted", permission.granted)
         )
      }
      val params = mapOf("permissions" to array, "permissionId" to permissionId)
      publisher.b("permissionResponse", params)
   }

   override fun imageCaptured(url: String?) {
      // A null url is published as an empty string instead of being left out.
      val params = mapOf("url" to (url ?: ""))
      publisher.b("imageCaptured", params)
   }
}
