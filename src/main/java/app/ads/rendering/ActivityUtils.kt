/*
 * Extension helpers for an Activity: on API 35 and later, edge-to-edge setup clears the content
 * view's padding and passes the decor view to E_2.i; orientation falls back to sensor-driven.
 */
package app.ads.rendering

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.View
import config.HeaderBuilder
import io.bidmachine.util.E_2

fun Activity.applyEdgeToEdge(contentView: View, requestApplyInsets: Boolean) {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
    // The content view stands in when the window or its decor view is null.
    val decorView = window?.decorView ?: contentView
    contentView.setPadding(0, 0, 0, 0)
    E_2.i(decorView)
    if (requestApplyInsets) {
      decorView.requestApplyInsets()
    }
  }
}

fun Activity.setOrientation(orientation: HeaderBuilder?) {
    this.requestedOrientation = orientation?.screenOrientation() ?: ActivityInfo.SCREEN_ORIENTATION_SENSOR
}
