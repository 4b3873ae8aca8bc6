/*
 * Reads the ResultReceiver stored as "callback" in the "data" bundle nested inside the activity
 * intent's "extras" bundle.
 */
package com.braviria.internal

import android.os.ResultReceiver
import androidx.core.os.BundleCompat
import com.braviria.internal.ads.ui.BraviriaActivity

internal class ActivityCallbackProvider(private val activity: BraviriaActivity) : Function0<ResultReceiver?> {

    override fun invoke(): ResultReceiver? {
        return try {
            // A missing bundle fails a !! check and a missing receiver fails requireNotNull; the
            // catch below turns either failure into a null result.
            requireNotNull(BundleCompat.getParcelable(activity.intent.getBundleExtra("extras")!!.getBundle("data")!!, "callback", ResultReceiver::class.java))
        } catch (e: Exception) {
            null
        }
    }
}
