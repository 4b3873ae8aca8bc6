package app.overlay

import android.content.Intent
import com.draratix.android.sdk.core.ImageCaptureInterface
import com.draratix.android.sdk.overlay.DraraTixBrowserActivity
import kotlinx.coroutines.CoroutineScope

internal class ActivityResultAction(
   private val activity: DraraTixBrowserActivity,
   private val requestCode: Int,
   private val resultCode: Int,
   private val data: Intent?
) : suspend (CoroutineScope) -> Unit {
   /**
    * Forwards the stored result; the cast throws if overlayPresenter is null or not an ImageCaptureInterface.
    */
   override suspend fun invoke(scope: CoroutineScope) {
      activity.imageChooser.a(
         activity,
         requestCode,
         resultCode,
         data,
         activity.overlayPresenter as ImageCaptureInterface
      )
   }
}
