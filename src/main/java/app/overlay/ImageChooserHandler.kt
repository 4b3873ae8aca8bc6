/*
 * Starts a system chooser for an openable image and later turns the activity result into one
 * imageCaptured callback. Request code 1 links the two steps: results with any other code are
 * ignored, a non-OK result reports null, and an OK result reports the returned data string.
 */
package app.overlay

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_CHOOSER
import android.content.Intent.ACTION_GET_CONTENT
import android.content.Intent.CATEGORY_OPENABLE
import android.content.Intent.EXTRA_INTENT
import android.content.Intent.EXTRA_TITLE
import androidx.appcompat.app.AppCompatActivity
import com.draratix.android.sdk.core.ImageCaptureInterface
import com.draratix.android.sdk.overlay.ImageChooser
import com.draratix.android.sdk.utility.DraraTixLog

class ImageChooserHandler : ImageChooser {
   override suspend fun a(
      context: Context?,
      requestCode: Int,
      resultCode: Int,
      data: Intent?,
      listener: ImageCaptureInterface
   ) {
      when (requestCode) {
         // request code used when the image chooser is started
         1 -> {
            DraraTixLog.d("processActivityResult REQUEST_IMAGE_CAPTURE returned with result code ${resultCode}")
            if (resultCode != RESULT_OK) {
               listener.imageCaptured(null)
            } else {
               try {
                  // Missing data or a missing data string reports null; if the listener throws, it
                  // is called a second time with null.
                  listener.imageCaptured(data?.dataString)
               } catch (e: Exception) {
                  DraraTixLog.e("Problem processing activity result.", e)
                  listener.imageCaptured(null)
               }
            }
         }
      }
   }

   override fun a(activity: AppCompatActivity) {
      val openGalleryIntent = Intent(ACTION_GET_CONTENT)
      openGalleryIntent.addCategory(CATEGORY_OPENABLE)
      openGalleryIntent.type = "image/*"

      val chooserIntent = Intent(ACTION_CHOOSER)
      chooserIntent.putExtra(EXTRA_INTENT, openGalleryIntent)
      chooserIntent.putExtra(EXTRA_TITLE, "Image Chooser")

      // This request code must match the case checked in the result handler above, or the result
      // is dropped.
      activity.startActivityForResult(chooserIntent, 1)
   }
}
