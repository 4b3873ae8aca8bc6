package tech.jalvalor.cracklertbsdk.ads

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import tech.jalvalor.cracklertbsdk.ShowFullScreenStatic
import tech.jalvalor.cracklertbsdk.listeners.AdCallbackListener

/**
 * Shows ad markup full screen in [ShowFullScreenStatic] and forwards its callbacks to [listener].
 */
class FullScreenAdLauncher(
    context: Context,
    adm: String,
) {
    /** Receives the callbacks of the full-screen ad. */
    var listener: AdCallbackListener? = null

    private val handler = Handler(Looper.getMainLooper())
    private val adMarkup = adm

    /** Starts the full-screen activity on the main thread. */
    fun show(activity: Activity) {
        // Posting to the main looper lets show be called from any thread.
        handler.post {
            val intent = Intent(activity, ShowFullScreenStatic::class.java)
            intent.putExtra("ad_markup", adMarkup)
            intent.putExtra(
                "ORIENTATION",
                activity.baseContext.resources.configuration.orientation,
            )
            // The field is static, so the most recently shown launcher receives the activity's
            // callbacks. It is set before the start so early callbacks are not missed.
            ShowFullScreenStatic.errorListener = ForwardingAdListener(this)
            activity.startActivity(intent)
        }
    }
}
