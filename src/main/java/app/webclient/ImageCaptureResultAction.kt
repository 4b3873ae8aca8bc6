/*
 * Delivers an image capture result to the controller's pending file-chooser callback: a
 * one-element URI array for a path, or null for a blank one. The callback is then cleared so it
 * fires once.
 */
package app.webclient

import android.net.Uri
import com.draratix.android.sdk.utility.DraraTixLog

class ImageCaptureResultAction(private val controller: WebViewController, private val path: String) {
    suspend operator fun invoke() {
        if (path.isBlank()) {
            DraraTixLog.d("Image capture returned with empty path.")
            controller.fileChooserCallback?.run {
                onReceiveValue(null)
            }
        } else {
            controller.fileChooserCallback?.run {
                onReceiveValue(arrayOf(Uri.parse(path)))
            }
        }
        controller.fileChooserCallback = null
    }
}
